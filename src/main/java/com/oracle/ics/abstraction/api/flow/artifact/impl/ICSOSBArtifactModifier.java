/*
 * Static helpers that rewrite Apache XMLBeans views of business service, proxy service and
 * pipeline entry documents in place. Most methods select a node with an XPath, and only if the
 * node is an any-type or string-typed value do they replace its text or substitute placeholder
 * tokens. Placeholder data arrives as a positional List<String>: index 0 is the version, 1 the
 * project code, 2 the project name, 3 the operation name. The custom-property and assign methods
 * clone the whole pipeline document, edit a template element in the clone, and graft the edited
 * DOM node back into the live document next to the template. The remove methods delete the n-th
 * child element with a fixed qualified name under a node of the router.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.XMLUtils;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlBooleanImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ICSOSBArtifactModifier {

	/**
	 * Matches the xqueryText of every log action whose message is exactly one of the two marker
	 * strings. The leading "//" lets callers prepend a context path, and the "*:" wildcards match
	 * any namespace prefix.
	 */
	private static final String XPATH_GET_ALL_ACTIVITY_STREAM_TRACE_PAYLOAD = "//*:log[./*:message/text() = '[ICS Activity Stream Logging]' or ./*:message/text() = '[ICS Tracing Enabled]']/*:expr/*:xqueryText";
	
	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param updatedValue
	 *            The updated value for the property.
	 */
	public static void updateBSTemplate(
			BusinessServiceEntryDocument bsed, String xPath,
			String updatedValue) {
		// Only the first XPath match is edited, and an empty match throws
		// ArrayIndexOutOfBoundsException. A node of any type other than any-type or string is left
		// unchanged without error.
		XmlObject xmlObj = bsed.getBusinessServiceEntry().selectPath(xPath)[0];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			xmlStringImpl.setStringValue(updatedValue);
		}
	}

	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param updatedValue
	 *            The updated value for the property.
	 */
	public static void updatePipeLineTemplate(
			PipelineEntryDocument ped, String xPath, String updatedValue,
			int occurrence) {
		// The occurrence argument is a zero-based index into the XPath matches, so 1 edits the
		// second match. An index past the last match throws ArrayIndexOutOfBoundsException.
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[occurrence];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			xmlStringImpl.setStringValue(updatedValue);
		}
	}

	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param logData
	 *            list of values to put into the trace details.
	 */

	public static void updateTraceLevel(PipelineEntryDocument ped,
			String xPath, String updatedValue, List<String> logData, int index) {

		// The index-th match is expected to be a log action; its logLevel child and its
		// expr/xqueryText child are both edited below.
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[index];

		String xPathLogLevel = "*:logLevel";

		// The path is relative to the selected log element, so only its first direct logLevel
		// child is set to updatedValue.
		XmlObject xmlObjectchild = xmlObj.selectPath(xPathLogLevel)[0];

		if (xmlObjectchild instanceof XmlAnyTypeImpl) {

			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectchild;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObjectchild instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectchild;
			xmlStringImpl.setStringValue(updatedValue);
		}

		// update Trace field details
		String xPathtrTracedetails = "*:expr/*:xqueryText";
		// The trace expression is read from the same log element whose level was just set.
		XmlObject xmlObjectTracedetails = xmlObj
				.selectPath(xPathtrTracedetails)[0];
		
		//Log Stream
		String actionId = "";
		String actionName = "";
		String actionType = "";
		// Entries 0 to 3 of logData are required; entries 5 to 7 are optional. For example, with a
		// list of 6 entries only the action id is filled in, and ACTION_NAME and ACTION_TYPE are
		// replaced by empty strings, so those placeholders disappear from the text.
		if (logData.size() >= 6) {
			actionId = logData.get(5);
		}
		if (logData.size() >= 7) {
			actionName = logData.get(6);
		}
		if (logData.size() >= 8) {
			actionType = logData.get(7);
		}
		
		if (xmlObjectTracedetails instanceof XmlAnyTypeImpl) {

			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectTracedetails;

			String orig = xmlAnyImpl.getStringValue();
			// replaceAll treats the token as a regex and the value as a replacement string, so a
			// '$' or '\' in a logData value is read as a group reference or escape rather than as
			// literal text.
			orig = orig.replaceAll("VERSION", logData.get(0));
			orig = orig.replaceAll("PROJECT_CODE", logData.get(1));
			orig = orig.replaceAll("PROJECT_NAME", logData.get(2));
			orig = orig.replaceAll("OPERATION_NAME", logData.get(3));
			//Log Stream
			orig = orig.replaceAll("ACTION_ID", actionId);
			orig = orig.replaceAll("ACTION_NAME", actionName);
			orig = orig.replaceAll("ACTION_TYPE", actionType);
			xmlAnyImpl.setStringValue(orig);

		} else if (xmlObjectTracedetails instanceof XmlStringImpl) {

			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectTracedetails;

			String orig = xmlStringImpl.getStringValue();
			orig = orig.replaceAll("VERSION", logData.get(0));
			orig = orig.replaceAll("PROJECT_CODE", logData.get(1));
			orig = orig.replaceAll("PROJECT_NAME", logData.get(2));
			orig = orig.replaceAll("OPERATION_NAME", logData.get(3));
			//Log Stream
			orig = orig.replaceAll("ACTION_ID", actionId);
			orig = orig.replaceAll("ACTION_NAME", actionName);
			orig = orig.replaceAll("ACTION_TYPE", actionType);

			xmlStringImpl.setStringValue(orig);
			
		}
	}

	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param updatedValue
	 *            The updated value for the property.
	 */
	public static void updateDisableFlag(PipelineEntryDocument ped,
			String xPath, String updatedValue, int index) {
		// The index-th match must have a disabled child; its first one receives updatedValue, for
		// example "true" or "false".
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[index];
		String xPathDisabled = "*:disabled";

		XmlObject xmlObjectchild = xmlObj.selectPath(xPathDisabled)[0];

		if (xmlObjectchild instanceof XmlAnyTypeImpl) {

			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectchild;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObjectchild instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectchild;
			xmlStringImpl.setStringValue(updatedValue);
		}

	}

	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param updatedValue
	 *            The updated value for the property.
	 */
	public static void updatePSTemplate(
			ProxyServiceEntryDocument psed, String xPath, String updatedValue) {
		XmlObject xmlObj = psed.getProxyServiceEntry().selectPath(xPath)[0];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			xmlStringImpl.setStringValue(updatedValue);
		} else if (xmlObj instanceof XmlBooleanImpl) {
			XmlBooleanImpl xmlBooleanImpl = (XmlBooleanImpl) xmlObj;
			xmlBooleanImpl.setStringValue(updatedValue);
		}
	}

	/**
	 * update all activity stream and tracing LOG messages
	 * 
	 * @param ped
	 * @param logData
	 */
	public static void updatePipeLineTemplateLogMessageAll(
			PipelineEntryDocument ped, List<String> logData) {
		// An empty prefix makes the path begin with "//", so every marked log action in the whole
		// pipeline entry is updated.
		updatePipeLineTemplateLogMessageAll(ped, "", logData);
	}

	/**
	 * update all activity stream and tracing LOG messages below the given xpath
	 * 
	 * @param ped
	 * @param xpath
	 * @param logData
	 */
	public static void updatePipeLineTemplateLogMessageAll(
			PipelineEntryDocument ped, String xpath, List<String> logData) {
		// The xpath argument is joined directly to the "//" path with no separator, so a non-empty
		// prefix must be a path to the subtree to search.
		XmlObject[] xqueryTextArr = ped.getPipelineEntry()
				.selectPath(
						xpath
								+ XPATH_GET_ALL_ACTIVITY_STREAM_TRACE_PAYLOAD);
		// When nothing matches, the loop is skipped and the document is left unchanged.
		if (xqueryTextArr != null && xqueryTextArr.length > 0) {
			for (XmlObject xqueryText : xqueryTextArr) {
				updatePipeLineTemplateLogMessage(xqueryText, logData);
			}
		}
	}

	/**
	 * update LOG message
	 * 
	 * @param ped
	 * @param xPath
	 * @param logData
	 */
	public static void updatePipeLineTemplateLogMessage(
			PipelineEntryDocument ped, String xPath, List<String> logData) {
		// Updates only the first match of xPath, which must select an xqueryText node; no match
		// throws ArrayIndexOutOfBoundsException.
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[0];
		updatePipeLineTemplateLogMessage(xmlObj, logData);
	}

	/**
	 * update LOG message
	 * 
	 * @param xqueryTextObj
	 * @param logData
	 */
	private static void updatePipeLineTemplateLogMessage(XmlObject xqueryTextObj, List<String> logData) {
		// Shared by the single-node and all-matches entry points, this substitutes only the four
		// base tokens. Nodes that are neither any-type nor string are skipped.
		if (xqueryTextObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xqueryTextObj;
			String orig = xmlAnyImpl.getStringValue();
			// Tokens are replaced in order: VERSION, then PROJECT_CODE, then PROJECT_NAME, then
			// OPERATION_NAME. For example, logData ["01.00.0000", "ORD", "Orders", "create"] turns
			// "PROJECT_NAME:OPERATION_NAME" into "Orders:create".
			orig = orig.replaceAll("VERSION", logData.get(0));
			orig = orig.replaceAll("PROJECT_CODE", logData.get(1));
			orig = orig.replaceAll("PROJECT_NAME", logData.get(2));
			orig = orig.replaceAll("OPERATION_NAME", logData.get(3));
			xmlAnyImpl.setStringValue(orig);
		} else if (xqueryTextObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xqueryTextObj;
			String orig = xmlStringImpl.getStringValue();
			orig = orig.replaceAll("VERSION", logData.get(0));
			orig = orig.replaceAll("PROJECT_CODE", logData.get(1));
			orig = orig.replaceAll("PROJECT_NAME", logData.get(2));
			orig = orig.replaceAll("OPERATION_NAME", logData.get(3));
			xmlStringImpl.setStringValue(orig);
		}
	}
	
	/**
	 * @param xPath
	 *            The xPath to get the property to be updated (e.g:
	 *            "//con:businessService/con:coreEntry/ser:serviceKey/@type)
	 * @param logData
	 *            The values for the property: version, projectCode
	 *            for a particular assign
	 */

	public static void updatePipeLineTemplateTraceAssignExpression(
			PipelineEntryDocument ped, String xPath, List<String> logData,
			int index) {

		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[index];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			String orig = xmlAnyImpl.getStringValue();
			// Values are wrapped in single quotes so that they become XQuery string literals. For
			// example, version 01.00.0000 replaces VERSION with '01.00.0000' inside the assign
			// expression.
			orig = orig.replaceAll("VERSION", "'" + logData.get(0) + "'");
			orig = orig.replaceAll("PROJECT_CODE", "'" + logData.get(1) + "'");
			xmlAnyImpl.setStringValue(orig);
		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			String orig = xmlStringImpl.getStringValue();
			orig = orig.replaceAll("VERSION", "'" + logData.get(0) + "'");
			orig = orig.replaceAll("PROJECT_CODE", "'" + logData.get(1) + "'");
			xmlStringImpl.setStringValue(orig);
		}
	}

	/**
	 * 
	 * @param psed
	 * @param xPath
	 * @return Value of the xPath to get the property
	 */
	public static String getXPathValue(ProxyServiceEntryDocument psed,
			String xPath) {
		String xPthValue = null;
		// Returns the text of the first match, or null when that node is neither any-type nor
		// string-typed. No match throws ArrayIndexOutOfBoundsException.
		XmlObject xmlObj = psed.getProxyServiceEntry().selectPath(xPath)[0];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			xPthValue = xmlAnyImpl.getStringValue();

		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			xPthValue = xmlStringImpl.getStringValue();
		}
		return xPthValue;
	}

	public static String getXPathValue(BusinessServiceEntryDocument bsed,
			String xPath) {
		String xPthValue = null;
		// Same lookup as the proxy overload, but over the business service entry.
		XmlObject xmlObj = bsed.getBusinessServiceEntry().selectPath(xPath)[0];
		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			xPthValue = xmlAnyImpl.getStringValue();

		} else if (xmlObj instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
			xPthValue = xmlStringImpl.getStringValue();
		}
		return xPthValue;
	}

	/**
	 * @param ped
	 *            PipelineEntryDocument
	 * @param xmlObjOpr
	 *            xqueryExpression node of a report activity
	 * @param logData
	 *            List of logData required to update xqueryExpression.
	 */
	public static void updatePipeLineTemplateReportAction(
			PipelineEntryDocument ped, XmlObject xmlObjOpr,
			List<String> logData) {
		if (xmlObjOpr instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
			String orig = xmlAnyImpl.getStringValue();
			// logData uses the standard positions here too: FLOW_NAME takes index 2, FLOW_VERS
			// index 0 and FLOW_CODE index 1. The ped argument is not read.
			orig = orig.replaceAll("FLOW_NAME", logData.get(2));
			orig = orig.replaceAll("FLOW_VERS", logData.get(0));
			orig = orig.replaceAll("FLOW_CODE", logData.get(1));
			xmlAnyImpl.setStringValue(orig);
		} else if (xmlObjOpr instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
			String orig = xmlStringImpl.getStringValue();
			orig = orig.replaceAll("FLOW_NAME", logData.get(2));
			orig = orig.replaceAll("FLOW_VERS", logData.get(0));
			orig = orig.replaceAll("FLOW_CODE", logData.get(1));
			xmlStringImpl.setStringValue(orig);
		}

	}

	public static void updatePipeLineTemplateMEP08FlowTypeToChild(
			XmlObject xmlObjOpr) {
		if (xmlObjOpr instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
			String orig = xmlAnyImpl.getStringValue();
			// Every occurrence of "Standalone" becomes "Child"; the next step then deletes the two
			// parent-reference elements from the expression.
			orig = orig.replaceAll("Standalone", "Child");
			// Pattern.quote makes the braces and '$' in the fragment literal; the text must match
			// exactly, whitespace included, or nothing is removed.
			orig = orig
					.replaceAll(
							Pattern.quote("<rep.parent.flow.id>{$rep.parent.flow.id}</rep.parent.flow.id><rep.parent.correlation.id>{$rep.parent.correlation.id}</rep.parent.correlation.id>"),
							"");
			xmlAnyImpl.setStringValue(orig);
		} else if (xmlObjOpr instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
			String orig = xmlStringImpl.getStringValue();
			orig = orig.replaceAll("Standalone", "Child");
			orig = orig
					.replaceAll(
							Pattern.quote("<rep.parent.flow.id>{$rep.parent.flow.id}</rep.parent.flow.id><rep.parent.correlation.id>{$rep.parent.correlation.id}</rep.parent.correlation.id>"),
							"");
			xmlStringImpl.setStringValue(orig);
		}

	}

	public static void updatePipeLineTemplateMEP08FlowTypeToChild(
			XmlObject[] xmlObjOprArray) {
		// Unlike the single-node overload, this one only swaps "Standalone" for "Child" in each
		// node and keeps any parent-reference elements. An empty array does nothing.
		for (XmlObject xmlObjOpr : xmlObjOprArray)
			if (xmlObjOpr instanceof XmlAnyTypeImpl) {
				XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
				String orig = xmlAnyImpl.getStringValue();
				orig = orig.replaceAll("Standalone", "Child");
				xmlAnyImpl.setStringValue(orig);
			} else if (xmlObjOpr instanceof XmlStringImpl) {
				XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
				String orig = xmlStringImpl.getStringValue();
				orig = orig.replaceAll("Standalone", "Child");
				xmlStringImpl.setStringValue(orig);
			}

	}

	/**
	 * @param xmlObjOprArray
	 */
	public static void updatePipeLineTemplateMEP03FlowTypeToParent(
			XmlObject[] xmlObjOprArray) {
		// Each any-type or string node in the array has every "Standalone" replaced by "Parent";
		// other node types are skipped.
		for (XmlObject xmlObjOpr : xmlObjOprArray)
			if (xmlObjOpr instanceof XmlAnyTypeImpl) {
				XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
				String orig = xmlAnyImpl.getStringValue();
				orig = orig.replaceAll("Standalone", "Parent");
				xmlAnyImpl.setStringValue(orig);
			} else if (xmlObjOpr instanceof XmlStringImpl) {
				XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
				String orig = xmlStringImpl.getStringValue();
				orig = orig.replaceAll("Standalone", "Parent");
				xmlStringImpl.setStringValue(orig);
			}

	}

	/**
	 * @param xmlObjOpr
	 * @param flag
	 */
	public static void updatePipeLineAssignDisable(XmlObject xmlObjOpr,
			String flag) {
		// Writes flag as the node's whole text; the caller supplies the already-selected node,
		// typically a disabled element.
		if (xmlObjOpr instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
			xmlAnyImpl.setStringValue(flag);
		} else if (xmlObjOpr instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
			xmlStringImpl.setStringValue(flag);
		}

	}

	public static void updatePipeLineTemplateOrchestration(
			PipelineEntryDocument ped, XmlObject xmlObjOpr,
			List<String> logData) {
		if (xmlObjOpr instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjOpr;
			String orig = xmlAnyImpl.getStringValue();
			// Substitution happens only when both index 0 (milestone id) and index 1 (state) are
			// non-null; otherwise the text is written back unchanged. The non-short-circuit &
			// evaluates both checks either way.
			Boolean replace = (logData.get(0) != null) & (logData.get(1) != null);
			if (replace) {
				orig = orig.replaceAll("MILESTONE_ID", logData.get(0));
				orig = orig.replaceAll("STATE", logData.get(1));
			}

			xmlAnyImpl.setStringValue(orig);
		} else if (xmlObjOpr instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjOpr;
			String orig = xmlStringImpl.getStringValue();
			Boolean replace = (logData.get(0) != null) & (logData.get(1) != null);
			if (replace) {
				orig = orig.replaceAll("MILESTONE_ID", logData.get(0));
				orig = orig.replaceAll("STATE", logData.get(1));
			}
			xmlStringImpl.setStringValue(orig);
		}

	}

	public static void updatePipeLineTemplateCustomReportAction(
			PipelineEntryDocument ped, String xPath,
			Map<String, String> customProperties) {

		String rep_key = "/*:key";
		String rep_value = "/*:varName";
		String rep_value_text = "/*:value/*:xpathText";

		String labels = xPath + "/*:labels";

		String keyPath = labels + rep_key;
		String varPath = labels + rep_value;
		String xpathPath = labels + rep_value_text;

		// The live report node into which new labels entries are appended; only the first xPath
		// match is used.
		Node reportNode = ped.getPipelineEntry().selectPath(xPath)[0].getDomNode();

		// create a new reference to the document to modify it with property
		// values from custom properties of the flow
		PipelineEntryDocument pipelineEntryTemp = (PipelineEntryDocument) ped
				.copy();

		// A single clone serves every key: for each custom property, the first labels entry of the
		// clone is rewritten to key = property name, varName = custproperties and xpathText = "./"
		// + name, and its DOM node is appended to the live report. For example, key "orderId"
		// produces a label reading ./orderId from custproperties.
		Set<String> keys = customProperties.keySet();
		for (String key : keys) {

			// The comparison ignores case, but the label written in this branch always uses the
			// lower-case form rep.flow.inst.name.
			if (!key.equalsIgnoreCase("rep.flow.inst.name")) {
				// Change the label key
				XmlAnyTypeImpl xmlcustkeyTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(keyPath)[0];
				xmlcustkeyTemp.setStringValue(key);
				// Change the variable name
				XmlAnyTypeImpl xmlcustavrTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(varPath)[0];
				xmlcustavrTemp.setStringValue("custproperties");
				// Change the xpath into the variable
				XmlAnyTypeImpl xmlcustxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(xpathPath)[0];
				xmlcustxpathTemp.setStringValue("./" + key);

				Node label = pipelineEntryTemp.getPipelineEntry()
						.selectPath(labels)[0].getDomNode();

				// The appended node comes from the clone's DOM, so the live document keeps its own
				// template label unchanged.
				reportNode.appendChild(label);

			} else {

				// Change the label key
				XmlAnyTypeImpl xmlkeyTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(keyPath)[0];
				xmlkeyTemp.setStringValue("rep.flow.inst.name");
				// Change the variable name
				XmlAnyTypeImpl xmlavrTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(varPath)[0];
				xmlavrTemp.setStringValue("custproperties");
				// Change the xpath into the variable
				XmlAnyTypeImpl xmlxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(xpathPath)[0];
				xmlxpathTemp.setStringValue("./rep.flow.inst.name");

				Node instlabel = pipelineEntryTemp.getPipelineEntry()
						.selectPath(labels)[0].getDomNode();

				reportNode.appendChild(instlabel);

			}

		}

	}

	public static void updatePipeLineTemplateCustomReportPipeAction(
			PipelineEntryDocument ped, String xPath,
			Map<String, String> customProperties) {

		String rep_key = "/*:key";
		String rep_value = "/*:varName";
		String rep_value_text = "/*:value/*:xpathText";

		String labels = xPath + "/*:labels";

		String keyPath = labels + rep_key;
		String varPath = labels + rep_value;
		String xpathPath = labels + rep_value_text;

		// Same algorithm as the report-action variant, except the target report is the second
		// XPath match (index 1); fewer than two matches throws ArrayIndexOutOfBoundsException.
		Node reportNode = ped.getPipelineEntry()
				.selectPath(xPath)[1].getDomNode();
		// create a new reference to the document to modify it with property
		// values from custom properties of the flow
		PipelineEntryDocument pipelineEntryTemp = (PipelineEntryDocument) ped
				.copy();

		Set<String> keys = customProperties.keySet();
		for (String key : keys) {

			if (!key.equalsIgnoreCase("rep.flow.inst.name")) {
				// Change the label key
				XmlAnyTypeImpl xmlcustkeyTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(keyPath)[0];
				xmlcustkeyTemp.setStringValue(key);
				// Change the variable name
				XmlAnyTypeImpl xmlcustavrTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(varPath)[0];
				xmlcustavrTemp.setStringValue("custproperties");
				// Change the xpath into the variable
				XmlAnyTypeImpl xmlcustxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(xpathPath)[0];
				xmlcustxpathTemp.setStringValue("./" + key);

				Node label = pipelineEntryTemp.getPipelineEntry()
						.selectPath(labels)[0].getDomNode();

				reportNode.appendChild(label);

			} else {

				// Change the label key
				XmlAnyTypeImpl xmlkeyTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(keyPath)[0];
				xmlkeyTemp.setStringValue("rep.flow.inst.name");
				// Change the variable name
				XmlAnyTypeImpl xmlavrTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(varPath)[0];
				xmlavrTemp.setStringValue("custproperties");
				// Change the xpath into the variable
				XmlAnyTypeImpl xmlxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(xpathPath)[0];
				xmlxpathTemp.setStringValue("./rep.flow.inst.name");

				Node instlabel = pipelineEntryTemp.getPipelineEntry()
						.selectPath(labels)[0].getDomNode();

				reportNode.appendChild(instlabel);

			}

		}

	}

	public static void updatePipeLineTemplateCustomAssignProps(
			PipelineEntryDocument ped, String xPath,
			Map<String, String> customProperties) {

		// The template is the assign whose varName is custproperties; each generated assign is
		// cloned from it and inserted just before it.
		String assignPath = xPath + "/*:assign[@varName='custproperties']";

		Node reportNode = ped.getPipelineEntry()
				.selectPath(xPath)[0].getDomNode();
		// refNode stays fixed, so the new assigns keep the key-set iteration order and all come
		// before the custproperties assign.
		Node refNode = ped.getPipelineEntry().selectPath(assignPath)[0]
				.getDomNode();

		PipelineEntryDocument pipelineEntryTemp = null;

		Set<String> keys = customProperties.keySet();
		for (String key : keys) {
			if (!key.equalsIgnoreCase("rep.flow.inst.name")) {

				// Each key gets a fresh clone, so renaming the template's attribute in one
				// iteration does not affect the next.
				pipelineEntryTemp = (PipelineEntryDocument) ped.copy();

				// Change the variable name of the copied assign
				XmlObject xmlkeyTemp = pipelineEntryTemp.getPipelineEntry()
						.selectPath(assignPath)[0];
				// The variable is renamed by setting the first attribute of the assign element,
				// which relies on varName being its first attribute.
				xmlkeyTemp.getDomNode().getAttributes().item(0).setNodeValue(key);

				String updatexPath = xPath + "/*:assign[@varName='" + key
						+ "']/*:expr/*:xqueryText";

				XmlAnyTypeImpl xmlcustxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(updatexPath)[0];
				xmlcustxpathTemp.setStringValue(customProperties.get(key));

				Node label = pipelineEntryTemp.getPipelineEntry()
						.selectPath(xPath + "/*:assign[@varName='" + key + "']")[0]
						.getDomNode();

				// The renamed assign is looked up in the clone by its new varName and then
				// inserted into the live parent node.
				reportNode.insertBefore(label, refNode);

			} else {
				pipelineEntryTemp = (PipelineEntryDocument) ped.copy();

				// Change the variable name of the copied assign
				XmlObject xmlkeyTemp = pipelineEntryTemp.getPipelineEntry()
						.selectPath(assignPath)[0];
				xmlkeyTemp.getDomNode().getAttributes().item(0)
						.setNodeValue("rep.flow.inst.name");

				String updateXpath = xPath
						+ "/*:assign[@varName='rep.flow.inst.name']/*:expr/*:xqueryText";

				// Change the expression assigned to the variable
				XmlAnyTypeImpl xmlxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
						.getPipelineEntry().selectPath(updateXpath)[0];

				// The value is looked up under the key that matched case-insensitively.
				String xpath = customProperties.get(key);

				xmlxpathTemp.setStringValue(xpath);

				Node instlabel = pipelineEntryTemp.getPipelineEntry()
						.selectPath(
								xPath + "/*:assign[@varName='rep.flow.inst.name']")[0]
						.getDomNode();

				reportNode.insertBefore(instlabel, refNode);

			}

		}

	}

	public static void updatePipeLineTemplateToAddAssign(
			PipelineEntryDocument ped, String xPath) {

		// The trackingfields assign serves as both the template to clone and the insertion point.
		String assignPath = xPath + "/*:assign[@varName='trackingfields']";

		Node reportNode = ped.getPipelineEntry()
				.selectPath(xPath)[0].getDomNode();
		Node refNode = ped.getPipelineEntry().selectPath(assignPath)[0]
				.getDomNode();

		PipelineEntryDocument pipelineEntryTemp = null;

		pipelineEntryTemp = (PipelineEntryDocument) ped.copy();

		// Change the variable name of the copied assign
		XmlObject xmlkeyTemp = pipelineEntryTemp.getPipelineEntry()
				.selectPath(assignPath)[0];
		// The clone's first attribute is set to milestoneId, so the copy becomes an assign to the
		// milestoneId variable.
		xmlkeyTemp.getDomNode().getAttributes().item(0)
				.setNodeValue("milestoneId");

		String updateXpath = xPath
				+ "/*:assign[@varName='milestoneId']/*:expr/*:xqueryText";

		// Change the expression assigned to the variable
		XmlAnyTypeImpl xmlxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
				.getPipelineEntry().selectPath(updateXpath)[0];

		// The expression prefixes 'E' to the milestoneId field of $trackingfields; for example, a
		// field value 42 yields "E42".
		String milestoneValueNode = "fn:concat('E', $trackingfields/milestoneId)";

		xmlxpathTemp.setStringValue(milestoneValueNode);

		Node instlabel = pipelineEntryTemp.getPipelineEntry()
				.selectPath(xPath + "/*:assign[@varName='milestoneId']")[0]
				.getDomNode();
		reportNode.insertBefore(instlabel, refNode);

	}

	public static void updatePipeLineTemplateAssignProps(
			PipelineEntryDocument ped, String xPath, String varName,
			String xqueryValue) {

		// Generalizes the milestone case above: any varName and XQuery expression can be cloned
		// from the trackingfields assign and placed before it.
		String assignPath = xPath + "/*:assign[@varName='trackingfields']";

		Node reportNode = ped.getPipelineEntry()
				.selectPath(xPath)[0].getDomNode();
		Node refNode = ped.getPipelineEntry().selectPath(assignPath)[0]
				.getDomNode();

		PipelineEntryDocument pipelineEntryTemp = null;

		pipelineEntryTemp = (PipelineEntryDocument) ped.copy();

		// Change the variable name of the copied assign
		XmlObject xmlkeyTemp = pipelineEntryTemp.getPipelineEntry()
				.selectPath(assignPath)[0];
		// varName is also placed inside single-quoted XPath predicates below, so a name containing
		// a single quote would not be found by those lookups.
		xmlkeyTemp.getDomNode().getAttributes().item(0).setNodeValue(varName);

		String updateXpath = xPath + "/*:assign[@varName='" + varName
				+ "']/*:expr/*:xqueryText";

		// Change the expression assigned to the variable
		XmlAnyTypeImpl xmlxpathTemp = (XmlAnyTypeImpl) pipelineEntryTemp
				.getPipelineEntry().selectPath(updateXpath)[0];

		xmlxpathTemp.setStringValue(xqueryValue);

		Node instlabel = pipelineEntryTemp.getPipelineEntry()
				.selectPath(xPath + "/*:assign[@varName='" + varName + "']")[0]
				.getDomNode();
		// Repeated calls insert each new assign immediately before trackingfields, so assigns
		// appear in call order.
		reportNode.insertBefore(instlabel, refNode);

	}

	public static void updatePipeLineTemplateWithAppInstReportAction(
			PipelineEntryDocument ped, String xPath,
			Map<String, ICSFlowApplicationType> appTypes) {
		// Only an any-type target node is rebuilt; for any other type the method returns without
		// changes.
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[0];
		Set<String> key = appTypes.keySet();

		if (xmlObj instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
			try {

				DocumentBuilderFactory dFact = XMLUtils.getInstance()
						.getJXDocumentBuilderFactory();
				DocumentBuilder build = dFact.newDocumentBuilder();
				Document doc = build.newDocument();

				// Builds one application element per map entry, with role set to the map key and
				// the adapter type code as text.
				Element root = doc.createElement("applications");
				doc.appendChild(root);

				for (String name : key) {
					ICSFlowApplicationType appType = appTypes.get(name);
					Element member = doc.createElement("application");
					member.setAttribute("role", name);
					String appInstCode = appType.getIcsAdapterType().getCode();
					// Both branches append the same adapter type code as text.
					if (!appInstCode
							.equalsIgnoreCase(("Generic Web Service (SOAP)")))
						member.appendChild(doc.createTextNode(appInstCode));
					else
						member.appendChild(doc.createTextNode(appType
								.getIcsAdapterType().getCode()));
					root.appendChild(member);
				}

				TransformerFactory tFact = TransformerFactory.newInstance();
				Transformer trans = tFact.newTransformer();

				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);

				DOMSource source = new DOMSource(doc);

				// The identity transform serializes the DOM tree, by default including an XML
				// declaration.
				trans.transform(source, result);

				String resultXml = writer.toString();
				// drop the XML declaration before wrapping the result
				int index = resultXml.lastIndexOf("?>");
				// Everything up to the last "?>" is dropped and the rest is wrapped in a tracking
				// element. For example, "<?xml ...?><applications>...</applications>" becomes
				// "<tracking><applications>...</applications></tracking>".
				xmlAnyImpl.setStringValue("<tracking>"
						+ resultXml.substring(index + 2) + "</tracking>");
			} catch (TransformerException ex) {
				// Serialization or parser setup failures are logged as warnings and leave the node
				// unchanged, so callers get no exception.
				Diag.ABSTRACTION_API.warning(
						"Error in outputting xml document");
			} catch (ParserConfigurationException ex) {
				Diag.ABSTRACTION_API.warning(
						"Error in building xml document");
			}
		}

	}

	public static void removeTraceLevel(PipelineEntryDocument pipeDoc,
			String xpath, int index) {

		// The lookup is scoped to the router; the first match must be a complex-content element,
		// or the cast throws ClassCastException.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry().getRouter().selectPath(xpath)[0];

		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/logging/config", "log");

		// Removes the index-th log child in the logging namespace, counting only elements with
		// that qualified name and starting at 0.
		xmlObj.get_store().remove_element(transPortNode, index);

	}

	public static void removeAssign(PipelineEntryDocument pipeDoc,
			String xpath, int index) {

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry().getRouter().selectPath(xpath)[0];

		// Removes the index-th assign child in the transform namespace under the first router
		// match.
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "assign");

		xmlObj.get_store().remove_element(transPortNode, index);

	}

	public static void removeNodes(PipelineEntryDocument pipeDoc, String xpath,
			int index) {

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry().getRouter().selectPath(xpath)[0];

		QName assignNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "assign");

		// Behaves the same as removeAssign: it deletes the index-th assign child of the selected
		// element.
		xmlObj.get_store().remove_element(assignNode, index);

	}

	public static void removeReports(PipelineEntryDocument pipeDoc,
			String xpath, int index) {

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry().getRouter().selectPath(xpath)[0];

		QName reportNode = new QName(
				"http://www.bea.com/wli/sb/stages/logging/config", "report");

		// Deletes the index-th report child in the logging namespace. Indices shift after each
		// removal, so deleting several reports in one pass should go from the highest index down.
		xmlObj.get_store().remove_element(reportNode, index);

	}

}
