/*
 * Builds JAXB objects for single BPEL activities (empty, scope, terminate, reply, invoke, receive,
 * sequence, wait, assign, pick and onMessage) plus Java exec snippets, each time taking a fresh
 * instance from the static factory on ICSBpelCreationUtils and filling it from the arguments.
 * Several overloads wrap a simpler one: the property-map invoke and receive variants build the
 * base activity and then copy entries into its other-attributes map, and createAssign(name,
 * copyLists) runs through addToCopyList into addEntryToCopyList, which turns each copy spec into a
 * copy, append, remove, copyList or insertAfter element. The exec builders assemble Java source as
 * text, escape the string literals they splice in with toJavaStringContent, and pass the result
 * through createExecWithFaultHandling so that runtime exceptions surface as BPEL faults named
 * after the activity. The class keeps no state; it returns new objects or appends them to a list
 * the caller owns.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TBoolean;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCopy;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TEmpty;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFrom;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFromExtension;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFromToOpType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TOnMessage;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPick;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TReceive;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TReply;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TTargetOpType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TTerminate;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TTo;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TToExtension;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWait;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import oracle.ics.common.utils.ICSCommonUtils;

import org.w3c.dom.Node;

/**
 * Stateless helper with a package-private constructor. The exec builders reach
 * createExecWithFaultHandling through ICSBpelCreationUtils.getBasicActivitiesUtils() rather than
 * through this.
 */
public class ICSBpelBasicActivitiesCreationUtils
{
    //CONSTRUCTOR
    ICSBpelBasicActivitiesCreationUtils()
    {
    }

    //EMPTY
    public TEmpty createEmpty(String name)
    {
        // Each call takes a new instance from the static factory on ICSBpelCreationUtils. Only the
        // name is set, and a null name leaves it unset.
        TEmpty empty = ICSBpelCreationUtils.factory.createTEmpty();
        empty.setName(name);
        return empty;
    }
    //SCOPE
    public TScope createScope(String name, TSequence sequence, TFaultHandlers faultHandlers)
    {
        TScope scope = ICSBpelCreationUtils.factory.createTScope();
        scope.setName(name);
        scope.setSequence(sequence);
        // A null faultHandlers leaves the scope with no fault handlers element, so faults
        // propagate past this scope to an enclosing one.
        if (faultHandlers != null)
            scope.setFaultHandlers(faultHandlers);
        return scope;
    }
    //Terminate
    public TTerminate createTerminate(boolean isAbort)
    {
        TTerminate terminate = ICSBpelCreationUtils.factory.createTTerminate();
        // The bpelx:abort attribute is written, with "false", only for a non-abort terminate. For
        // isAbort true nothing is added and the attribute stays absent.
        if (!isAbort)
            terminate.getOtherAttributes().put(new QName("bpelx:abort"), "false");

        return terminate;
    }
    
    //Reply
    public TReply createReply(String name, String operation, String partnerLink, String outputVariable,
                                              String nameSpace, String portType)
    {
        TReply reply = ICSBpelCreationUtils.factory.createTReply();
        reply.setName(name);
        reply.setOperation(operation);
        reply.setPartnerLink(partnerLink);
        reply.setVariable(outputVariable);
        // The port type is a QName of namespace and local name. The QName constructor rejects a
        // null local name with IllegalArgumentException, and a null namespace becomes the empty
        // namespace URI.
        reply.setPortType(new QName(nameSpace, portType));
        
        return reply;
    }
    
    //ReplyWithFault
    public TReply createReplyWithFault(String name, String operation, String partnerLink, String outputVariable,
                                              String nameSpace, String portType, String faultNameSpace, String faultName)
    {
        // Builds the ordinary reply first, so a fault reply carries every attribute of a normal
        // reply plus the fault QName.
        TReply reply = createReply(name, operation, partnerLink, outputVariable, nameSpace, portType);
        reply.setFaultName(new QName(faultNameSpace, faultName));
        
        return reply;
    }

    //Invoke
    public TInvoke createInvoke(String name, String inputVariable, String outputVariable, String partnerLink,
                                              String operation, String nameSpace, String portType)
    {
        // No argument is checked here; each value is stored as given, and null leaves the matching
        // attribute unset.
        TInvoke invoke = ICSBpelCreationUtils.factory.createTInvoke();
        invoke.setInputVariable(inputVariable);
        invoke.setOutputVariable(outputVariable);
        invoke.setPartnerLink(partnerLink);
        invoke.setOperation(operation);
        invoke.setName(name);
        invoke.setPortType(new QName(nameSpace, portType));
        return invoke;
    }
    
    @Deprecated
    public TInvoke createInvoke(String name, String inputVariable, String outputVariable, String partnerLink,
            String operation, String nameSpace, String portType, String inputHeaderVariable)
    {
        // The header variable is added only when it is non-null and non-empty. Otherwise the map
        // stays empty and the result equals the seven-argument invoke. The key is a QName whose
        // local part is the literal text including the prefix, with no namespace URI.
        Map<QName, String> properties = new HashMap<QName, String>();
        
        if (inputHeaderVariable != null && !inputHeaderVariable.isEmpty())
            properties.put(new QName("bpelx:inputHeaderVariable"), inputHeaderVariable);
        
        return createInvoke(name, inputVariable, outputVariable, partnerLink, operation, nameSpace, portType, properties);
    }

    public TInvoke createInvoke(String name, String inputVariable, String outputVariable, String partnerLink,
            String operation, String nameSpace, String portType, Map<QName, String> properties)
    {

        TInvoke invoke = createInvoke(name, inputVariable, outputVariable, partnerLink,
                operation, nameSpace, portType);

        // A null or empty map returns the base invoke unchanged. A map entry whose key is already
        // among the other attributes replaces that value.
        if (properties != null && !properties.isEmpty())
        {
            for (Map.Entry<QName, String> property : properties.entrySet())
            {
                invoke.getOtherAttributes().put(property.getKey(), property.getValue());
            }
        }
        
        return invoke;
    }


    //Receive
    public TReceive createReceive(String name, String operation, String partnerLink, String variableName,
                                              String namespace, String portType, boolean isCreateInstance)
    {
        // createInstance is always written explicitly as YES or NO, never left unset.
        TReceive recieve = ICSBpelCreationUtils.factory.createTReceive();

            recieve.setName(name);
            recieve.setOperation(operation);
            recieve.setPartnerLink(partnerLink);
            recieve.setVariable(variableName);
            recieve.setPortType(new QName(namespace, portType));
            if (isCreateInstance)
                recieve.setCreateInstance(TBoolean.YES);
            else
                recieve.setCreateInstance(TBoolean.NO);

        return recieve;
    }

    public TReceive createReceive(String name, String operation, String partnerLink, String variableName,
            String namespace, String portType, Map<String, String> properties, boolean isCreateInstance)
    {
        TReceive recieve = createReceive(name, operation, partnerLink, variableName,
                namespace, portType, isCreateInstance);

        // Unlike the invoke variant, this takes plain string keys and wraps each in a QName with
        // no namespace. An empty map simply loops zero times.
        if (properties != null)
        {
            for (Map.Entry<String, String> property : properties.entrySet())
            {
                recieve.getOtherAttributes().put(new QName(property.getKey()), property.getValue());
            }
        }

        return recieve;
    }

    //Exec
    public JAXBElement<Exec> createExecWithFaultHandling(String name, String version, String language, String content)
    {
    	// Newlines in content are followed by three spaces so that lines after the first are
    	// indented inside the try block. For example "a();\nb();" becomes "a();\n   b();". A null
    	// content throws NullPointerException at replaceAll. The name is escaped for the fault
    	// QName literal; a null name becomes the four characters null in the generated code.
    	StringBuilder execContent = new StringBuilder();

        // wraps the content so any exception is rethrown as a BPEL fault named after the activity
        execContent.append("\ntry {\n")
        .append(content.replaceAll("\n", "\n   "))
        .append("\n} catch (Exception e) {\n")
        .append("   javax.xml.namespace.QName qn = new javax.xml.namespace.QName(\"")
        .append("http://xmlns.oracle.com/ICSOrchestration/fault")
        .append("\", \"")
        .append(toJavaStringContent(name)).append("\");\n")
        .append("   com.oracle.bpel.client.BPELFault bf = new com.oracle.bpel.client.BPELFault(qn, e);\n")
        .append("   throw bf;\n")
        .append("}");
    	
    	return createExec(name, version, language, execContent.toString());
    }

    /**
     * Escapes backslash, double quote, LF and CR in one left-to-right pass, so an inserted
     * backslash is never escaped a second time. For example a"b\c becomes a\"b\\c. Every other
     * character is copied unchanged. Null returns null, which StringBuilder.append and string
     * concatenation render as the text null.
     */
    private static String toJavaStringContent(String value)
    {
        if (value == null)
            return null;
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '\\': escaped.append("\\\\"); break;
                case '"': escaped.append("\\\""); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public JAXBElement<Exec> createExec(String name, String version, String language, String content)
    {
        Exec createExec = ICSBpelCreationUtils.factory.createExec();
        createExec.setName(name);
        createExec.setVersion(version);
        createExec.setLanguage(language);
        // The Java source goes into the exec's mixed content list as one string item.
        createExec.getContent().add(content);

        // The factory wraps the Exec in a JAXBElement, and that wrapper is what callers place in a
        // sequence.
        return ICSBpelCreationUtils.factory.createExec(createExec);
    }

    //Sequence
    public TSequence createTSequence(String name, String joinCondition)
    {
        TSequence sequence = ICSBpelCreationUtils.factory.createTSequence();
        sequence.setName(name);
        // The join condition is stored as given and may be null.
        sequence.setJoinCondition(joinCondition);
        return sequence;
    }

    //Wait
    public TWait createTWait(String name, String hour, String minute, String second) throws
            IllegalArgumentException
    {
        TWait wait = ICSBpelCreationUtils.factory.createTWait();
        String strForParamValue;
        // Builds a quoted ISO 8601 duration literal. For example hour "1", minute "30" and second
        // "0" give 'PT1H30M0S'. The parts are concatenated without validation, so a null part
        // appears as the text null.
        strForParamValue = "'PT" + hour + "H" + minute + "M" + second + "S'";
        wait.setName(name);
        wait.setFor(strForParamValue);
        return wait;
    }

    //Assign
    public TAssign createAssign(String name, String fromExpression, String toVariable, String part, String query)
    {
        TAssign assign = ICSBpelCreationUtils.factory.createTAssign();
        assign.setName(name);
        // The single copy built below is added to this list, which is the only point where the
        // copy reaches the assign.
        List<Object> copyList = assign.getCopyOrExtensibleAssignOrAny();

        TCopy copy = ICSBpelCreationUtils.factory.createTCopy();
        TFrom from = ICSBpelCreationUtils.factory.createTFrom();
        from.setExpression(fromExpression);
        copy.setFrom(from);

        TTo to = ICSBpelCreationUtils.factory.createTTo();
        to.setVariable(toVariable);
        // Query and part are set only when non-null, so a missing one leaves the to-spec without
        // that attribute.
        if(query != null) {
            to.setQuery(query);
        }
        if(part != null) {
            to.setPart(part);
        }
        copy.setTo(to);

        copyList.add(copy);
        return assign;
    }

    public TAssign createAssign_Context(String name, Node fromValue, String toVariable, String part, String query)
    {
        TAssign assign = ICSBpelCreationUtils.factory.createTAssign();
        assign.setName(name);
        List<Object> copyList = assign.getCopyOrExtensibleAssignOrAny();

        TCopy copy = ICSBpelCreationUtils.factory.createTCopy();
        TFrom from = ICSBpelCreationUtils.factory.createTFrom();

        // The DOM node becomes literal content of the from-spec, not an expression, so the value
        // is copied as is.
        from.getAny().add(fromValue);
        copy.setFrom(from);

        TTo to = ICSBpelCreationUtils.factory.createTTo();
        to.setVariable(toVariable);

        if(part != null) {
            to.setPart(part);
        }
        if(query != null) {
            to.setQuery(query);
        }
        copy.setTo(to);
        copyList.add(copy);

        return assign;
    }

    public TAssign createAssign_Context(String name, Node fromValue, String toVariable, String part)
    {
        // Passes a null query, so the resulting to-spec carries no query.
        return createAssign_Context(name, fromValue, toVariable, part, null);
    }

    public void addToCopyList(List<Object> copyLists, List<Object> assignCopyList)
    {
        // A null or empty copyLists adds nothing. Entries are processed in list order, so the
        // assign's operations keep that order.
        if (null != copyLists && copyLists.size() > 0)
        {
            List<String> copy = null;
            Map<String, String> namespaces = null;
            for(Object copyListEntry : copyLists)
            {
                copy = ICSBpelGenerationVariables.getCopyFromCopyListEntry(copyListEntry);
                namespaces = ICSBpelGenerationVariables.getNamespacesFromCopyListEntry(copyListEntry);
                // Each entry is split by ICSBpelGenerationVariables into a positional string list
                // and a namespace map before it is converted.
                addEntryToCopyList(copy, namespaces, assignCopyList);
            }
        }

    }

    public void addEntryToCopyList(List<String> copy, List<Object> assignCopyList)
    {
        addEntryToCopyList(copy, null, assignCopyList);
    }

    /**
     * The copy list is positional: index 0 is the from expression, 1 the target variable, 2 an
     * optional part and 3 an optional query. The namespaces map also carries an optional copyType
     * key that selects which element is built.
     */
    public void addEntryToCopyList(List<String> copy, Map<String, String> namespaces, List<Object> assignCopyList)
    {
        String copyType = null;
        boolean isCopy = true;

        if(namespaces != null &&  namespaces.containsKey("copyType"))
        {
            // remove() changes the caller's map, so copyType is never written out as a namespace
            // attribute. It also means a second call with the same map finds no copyType and
            // builds a plain copy.
            copyType = namespaces.remove("copyType");
            // copyType is compared case-insensitively. A value that matches none of the branches
            // leaves isCopy true and falls through to a plain copy.
            if("append".equalsIgnoreCase(copyType))
            {
                TFromToOpType fromToOp = ICSBpelCreationUtils.factory.createTFromToOpType();

                TFromExtension from = ICSBpelCreationUtils.factory.createTFromExtension();
                // copy needs at least two entries here, or get throws IndexOutOfBoundsException.
                from.setExpression(copy.get(0));
                fromToOp.setFrom(from);

                TToExtension to = ICSBpelCreationUtils.factory.createTToExtension();
                to.setVariable(copy.get(1));
                // Part and query are read only when the list is long enough and the entry is
                // non-null. For example, a three-entry list with a null part sets neither.
                if(copy.size() > 2)
                {
                    if(copy.get(2) != null)
                    {
                        to.setPart(copy.get(2));
                    }
                    if(copy.size() > 3)
                    {
                        if(copy.get(3) != null)
                        {
                            to.setQuery(copy.get(3));
                        }
                    }
                }
                fromToOp.setTo(to);

                ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(fromToOp.getOtherAttributes(), namespaces);

                JAXBElement<TFromToOpType> append = ICSBpelCreationUtils.factory.createAppend(fromToOp);
                assignCopyList.add(append);

                isCopy = false;
            }

            else if("remove".equalsIgnoreCase(copyType))
            {
                // Remove targets only indices 1 to 3 and ignores the from expression, yet the list
                // still has to keep its positions.
                TTargetOpType targetOp = ICSBpelCreationUtils.factory.createTTargetOpType();

                TToExtension to = ICSBpelCreationUtils.factory.createTToExtension();
                to.setVariable(copy.get(1));
                if(copy.size() > 2)
                {
                    if(copy.get(2) != null)
                    {
                        to.setPart(copy.get(2));
                    }
                    if(copy.size() > 3)
                    {
                        if(copy.get(3) != null)
                        {
                            to.setQuery(copy.get(3));
                        }
                    }
                }
                targetOp.setTarget(to);

                // The remaining namespace entries become attributes on the remove element itself.
                ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(targetOp.getOtherAttributes(), namespaces);

                JAXBElement<TTargetOpType> remove = ICSBpelCreationUtils.factory.createRemove(targetOp);
                assignCopyList.add(remove);

                isCopy = false;
            }

            else if("copylist".equalsIgnoreCase(copyType) || "insertAfter".equalsIgnoreCase(copyType))
            {
                TFromToOpType fromToOp = ICSBpelCreationUtils.factory.createTFromToOpType();

                TFromExtension from = ICSBpelCreationUtils.factory.createTFromExtension();
                from.setExpression(copy.get(0));
                fromToOp.setFrom(from);

                TToExtension to = ICSBpelCreationUtils.factory.createTToExtension();
                to.setVariable(copy.get(1));
                if(copy.size() > 2)
                {
                    if(copy.get(2) != null)
                    {
                        to.setPart(copy.get(2));
                    }
                    if(copy.size() > 3)
                    {
                        if(copy.get(3) != null)
                        {
                            to.setQuery(copy.get(3));
                        }
                    }
                }
                fromToOp.setTo(to);

                ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(fromToOp.getOtherAttributes(), namespaces);

                JAXBElement<TFromToOpType> copyOperation = null;
                // The switch recomputes a canonical label so that mixed-case input such as
                // "InsertAfter" or "COPYLIST" still hits a case. The outer condition guarantees
                // one of the two matches, so copyOperation is set before it is added.
                switch("copylist".equalsIgnoreCase(copyType) ? "copylist" : "insertAfter")
                {
                    case "copylist":
                        copyOperation= ICSBpelCreationUtils.factory.createCopyList(fromToOp);
                        break;
                    case "insertAfter":
                        copyOperation= ICSBpelCreationUtils.factory.createInsertAfter(fromToOp);
                        break;
                }
                assignCopyList.add(copyOperation);

                isCopy = false;
            }
        }

        // A plain copy is built when namespaces is null, has no copyType, or has an unrecognised
        // copyType. For example {copyType: "Append"} yields an append element, while {copyType:
        // "merge"} yields a plain copy.
        if(isCopy)
        {
            TCopy tCopy = ICSBpelCreationUtils.factory.createTCopy();
            TFrom from = ICSBpelCreationUtils.factory.createTFrom();
            from.setExpression(copy.get(0));
            tCopy.setFrom(from);
            TTo to = ICSBpelCreationUtils.factory.createTTo();
            to.setVariable(copy.get(1));
            if(copy.size() > 2)
            {
                if(copy.get(2) != null)
                {
                    to.setPart(copy.get(2));
                }
                if(copy.size() > 3)
                {
                    if(copy.get(3) != null)
                    {
                        to.setQuery(copy.get(3));
                    }
                }
            }
            tCopy.setTo(to);

            // namespaces may be null here when the call came through the two-argument overload.
            ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(tCopy.getOtherAttributes(), namespaces);

            assignCopyList.add(tCopy);
        }
    }

    public TAssign createAssign(String name, List<Object> copyLists)
    {
        TAssign assign = null;
        // Returns null, not an empty assign, when copyLists is null or empty, so callers must
        // handle a missing activity.
        if (null != copyLists && copyLists.size() > 0)
        {
            assign = createAssign(name);
            List<Object> assignCopyList = assign.getCopyOrExtensibleAssignOrAny();
            addToCopyList(copyLists, assignCopyList);
        }
        return assign;
    }

    public TAssign createAssign(String name)
    {
        TAssign assign = ICSBpelCreationUtils.factory.createTAssign();
        assign.setName(name);
        return assign;
    }

    public JAXBElement<Exec> pushCallbackESS(String name, String state, String description) {
        return pushCallbackESS(name, state, description, null);
    }
    /**
     * The generated code first reads the execution context from a fixed process variable and then
     * reports state and description through setAsyncStatus. Any exception is written to the audit
     * trail, printed and rethrown, and the outer wrapper then turns it into a BPEL fault.
     */
    public JAXBElement<Exec> pushCallbackESS(String name, String state, String description, String descriptionVarName) {

       StringBuilder content = new StringBuilder();
       content
               .append("\ntry {\n")
               .append("    String essReqExecCtx = (String) getVariableData(\"")
               .append("ics_api_internal_SOessReqExecCtx")
               .append("\");\n");

       // description read from a variable at runtime, falling back to the static description
       if(descriptionVarName != null) {
           // With a variable name, the description is read at runtime and replaced by the static
           // text both when the read throws and when it yields null or an empty string.
           content
               .append("    String description;\n")
               .append("    try{\n")
               .append("        description = (String) getVariableData(\"")
               .append(toJavaStringContent(descriptionVarName))
               .append("\");\n")
               .append("    } catch(Exception e){\n")
               .append("        description = \"")
               .append(toJavaStringContent(description))
               .append("\";\n")
               .append("    }\n")
               .append("    if(description == null || description.isEmpty()){\n")
               .append("        description = \"")
               .append(toJavaStringContent(description))
               .append("\";\n")
               .append("    }\n")
               .append("    oracle.ics.scheduler.flow.EssFlowHelper.setAsyncStatus(essReqExecCtx, \"")
               .append(toJavaStringContent(state))
               .append("\", description);\n");
       } else{
           // A null description is escaped to null and concatenated inside the quotes, so the
           // status text becomes the word null rather than a null reference.
           content.append("    oracle.ics.scheduler.flow.EssFlowHelper.setAsyncStatus(essReqExecCtx, \"" + toJavaStringContent(state) + "\", \"" + toJavaStringContent(description) + "\");\n");
       }

       content
               .append("} catch (Exception e) {\n")
               .append("   addAuditTrailEntry(e.getMessage()); \n")
               .append("   e.printStackTrace();\n")
               .append("   throw e;\n")
               .append("}");
       return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
   }

    public JAXBElement<Exec> setRunFlowIdESS(String name) {
        // Reads the execution context and the request id from fixed process variables; the id is
        // cast to Long. It then records the current flow id against them.
        String content = "\n" +
                "try {\n" +
                "    String essReqExecCtx = (String) getVariableData(\"ics_api_internal_SOessReqExecCtx\");\n" +
                "    String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n" +
                "    Long essRequestId = (Long) getVariableData(\"ics_api_internal_SOessRequestId\");\n" +
                "    oracle.ics.scheduler.flow.EssFlowHelper.setRunFlowId(essReqExecCtx, essRequestId, flowId);\n" +
                "} catch (Exception e) {\n" +
                "   addAuditTrailEntry(e.getMessage()); \n" +
                "   e.printStackTrace();\n" +
                "   throw e;\n" +
                "}";
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content);

    }

    public JAXBElement createLogActivity(String activityNamePrefix,  String logName,  ICSFlowDef icsFlowDef,
                                         String logActionId, boolean isTraceOnly, String bodyVariableName){

    	// The same operation name fills both the OPERATION and ACTION_TYPE trace properties.
    	String OPERATION_NAME = ICSFlowOrchestrationAction.Type.LOG.getActionType();
    	
    	// The feature flag chooses between a declarative trace element and generated Java. Only
    	// the Java path reads icsFlowDef.
    	if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled())
        {
    		List<Trace.TraceProperty> traceProperties = new ArrayList<Trace.TraceProperty>();
    		// isTraceOnly picks the trace-only logging type; false picks the always-log type.
    		traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE, isTraceOnly?ICSBpelObjectFactory.TraceType.USER_LOGGING_TRACE_ONLY.toString():ICSBpelObjectFactory.TraceType.USER_LOGGING_ALWAYS.toString()));
            traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.OPERATION,OPERATION_NAME));
        	traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_ID, logActionId));
        	traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME, logName));
        	traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE, OPERATION_NAME));
        	traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.VARIABLE, bodyVariableName));
        	// The inner createTrace builds the Trace named prefix_logName, and the outer one wraps
        	// it in a JAXBElement. The exec path uses the same name.
        	return ICSBpelCreationUtils.factory.createTrace(ICSBpelCreationUtils.factory.createTrace(activityNamePrefix + "_" + logName, traceProperties));
        }
    	
		boolean isLitmus = icsFlowDef.isIsLitmusActivation();
        // litmus activations carry a suffix on the project code that is stripped for logging
        String flowCode = isLitmus ? icsFlowDef.getProjectCode().substring(0, icsFlowDef.getProjectCode().length()-"_ORCL_LTPB".length()) : icsFlowDef.getProjectCode();
        // The limit is read as a string and spliced verbatim into the generated code as an integer
        // literal, in both the length test and the substring call. The given default applies when
        // the property is unset.
        String maxPayloadPropertyValue = ICSCommonUtils.getPropertyValue("maxPayloadSizeForTracingEnabled", String.valueOf(524288));
        
        StringBuilder content = new StringBuilder();
        // At runtime a body longer than the limit is cut to the limit and then gets the truncation
        // marker. For example, with a limit of 10 a 15-character body keeps its first 10
        // characters plus the marker.
        content.append("\nString body = (String)getVariableData(\"" + toJavaStringContent(bodyVariableName) + "\");\n")
			   .append("if(body != null && body.length() > ").append(maxPayloadPropertyValue).append(")\n")
			   .append("    body = ").append("body.substring(0, ").append(maxPayloadPropertyValue).append(")+\"  ").append("******* Payload Truncated *******").append("\";\n")
        	   .append("java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n")
               .append("String flowCode = \"").append(toJavaStringContent(flowCode)).append("\";\n")
               .append("String flowVersion = \"").append(toJavaStringContent(String.valueOf(icsFlowDef.getProjectVersion()))).append("\";\n")
               .append("String operation = \"").append(OPERATION_NAME).append("\";\n")
               .append("String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
        
        // {0} to {6} are java.util.logging MessageFormat placeholders, filled in order from the
        // Object array. Action id and name are fixed into the arguments when the code is generated.
        content.append("LOGGER_.log(java.util.logging.Level.INFO, \"[ICS User Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{5}][ActionName:{6}]: {4}\", new Object[] {flowCode, flowVersion, flowId, operation, body, \"")
               .append(toJavaStringContent(logActionId)).append("\", \"").append(toJavaStringContent(logName)).append("\"});");
        // The Java path names its activity prefix_logName, like the trace path, so either path
        // yields the same activity name.
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(activityNamePrefix + "_" + logName, "1.5", "java", content.toString());
    }

    /**
     * getNodeFn is inserted unescaped as a Java expression and must be valid source. Only the
     * output variable name is escaped as a string literal.
     */
    public JAXBElement<Exec> createSetAnyTypeElemExec(String name, String getNodeFn, String outputVarName) {
        StringBuilder content = new StringBuilder();
        content
                .append("\n")
                .append("Object node = " + getNodeFn + ";\n")
                .append("setVariableData(\"" + toJavaStringContent(outputVarName) + "\", node);\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    //Pick
    public TPick createPickActivity(String name, boolean isCreateInstance)
    {
        // As with receive, createInstance is always written explicitly as YES or NO.
        TPick pick = ICSBpelCreationUtils.factory.createTPick();
        pick.setName(name);
        if (isCreateInstance)
            pick.setCreateInstance(TBoolean.YES);
        else
            pick.setCreateInstance(TBoolean.NO);
        return pick;
    }

    public TOnMessage createOnMessage(String name, String partnerLinkName, QName portType,
            String operation, String variableName, TSequence sequence)
    {
        TOnMessage onMessage = ICSBpelCreationUtils.factory.createTOnMessage();
        // The name is stored as a bpelx:name other-attribute rather than through a standard name
        // setter.
        onMessage.getOtherAttributes().put(new QName("bpelx:name"), name);
        onMessage.setPartnerLink(partnerLinkName);
        onMessage.setPortType(portType);
        onMessage.setOperation(operation);
        onMessage.setVariable(variableName);
        onMessage.setSequence(sequence);
        return onMessage;
    }

    /**
     * Returns a copy whose from-spec and to-spec are both empty; nothing is set on either.
     */
    public TCopy createDummyCopy()
    {
        TCopy tCopy = ICSBpelCreationUtils.factory.createTCopy();
        TFrom from = ICSBpelCreationUtils.factory.createTFrom();
        tCopy.setFrom(from);
        TTo to = ICSBpelCreationUtils.factory.createTTo();
        tCopy.setTo(to);
        return tCopy;
    }
}
