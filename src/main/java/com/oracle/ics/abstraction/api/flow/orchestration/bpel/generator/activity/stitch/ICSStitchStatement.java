/*
 * Base type for stitch statements, each of which generates its BPEL in execute from an
 * ICSStatementParameter. Subclasses also get isSameQName, which parses two XPath strings with
 * Jaxen and compares the qualified name of their final step.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.jaxen.JaxenHandler;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.Step;
import org.jaxen.expr.XPathExpr;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

public abstract class ICSStitchStatement {

	public abstract void execute(ICSStatementParameter statement) throws ICSAbstractionException;

	/**
	 * Equal means the last steps share a local name and their prefixes resolve, each through its
	 * own map, to equal values. Example: "$v/a:x/b:y" with b→U against "/c:y" with c→U gives true.
	 * A path whose root is not a location path, or whose last step is not a name step, fails the
	 * cast. A prefix missing from its map gives null and fails the equals call. Parse errors
	 * become a SYSTEM-classified ICSAbstractionException.
	 */
	protected final boolean isSameQName(String xpath1, Map<String, String> xpath1NS, String xpath2, Map<String, String> xpath2NS)
			throws ICSAbstractionException {
		boolean isSame = true;

		try {
			LocationPath fromExpr = getJaxenExpr(xpath1);
			LocationPath toExpr = getJaxenExpr(xpath2);
			List<Step> fromExprSteps = fromExpr.getSteps();
			List<Step> toExprSteps = toExpr.getSteps();

			NameStep lastFromStep = (NameStep) fromExprSteps.get(fromExprSteps.size() - 1);
			NameStep lastToStep = (NameStep) toExprSteps.get(toExprSteps.size() - 1);

			if (lastFromStep.getLocalName().equals(lastToStep.getLocalName())
					&& xpath1NS.get(lastFromStep.getPrefix()).equals(xpath2NS.get(lastToStep.getPrefix()))) {
				isSame = true;
			} else {
				isSame = false;
			}
		} catch (XPathExpressionException | SAXPathException e) {
			String params[] = { e.getMessage() };
			throw new ICSAbstractionException(new MessageFormat(
					AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
							.getString(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE.toString()))
									.format(params)).classify(ICSExceptionType.SYSTEM);
		}

		return isSame;
	}

	/**
	 * A variable-rooted path keeps everything from the first '/', so "$in/a/b" parses as "/a/b"; a
	 * "$" path with no '/' makes indexOf return -1, and substring then throws.
	 */
	private LocationPath getJaxenExpr(String xPath) throws SAXPathException, XPathExpressionException {
		String xpathExpression;
		if (xPath.startsWith("$")) {
			xpathExpression = xPath.substring(xPath.indexOf('/'));
		} else {
			xpathExpression = xPath;
		}
		XPathReader reader = XPathReaderFactory.createReader();
		JaxenHandler handler = new JaxenHandler();
		handler.setXPathFactory(new DefaultXPathFactory());
		reader.setXPathHandler(handler);
		reader.parse(xpathExpression);
		XPathExpr xpathExp = handler.getXPathExpr();
		LocationPath rootExp = (LocationPath) xpathExp.getRootExpr();

		return rootExp;
	}
}
