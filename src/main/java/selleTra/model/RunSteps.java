/*
 * JAXB root element holding a list of RunStep entities.
 */
package selleTra.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RunSteps extends Entities<RunStep> {
}
