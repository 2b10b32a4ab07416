/*
 * JAXB root element holding a list of TestInstance entities.
 */
package selleTra.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TestInstances extends Entities<TestInstance> {
}
