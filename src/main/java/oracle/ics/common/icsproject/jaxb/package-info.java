/**
 * JAXB model of an integration's project.xml. Elements and attributes carry no namespace; every
 * class binds its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
