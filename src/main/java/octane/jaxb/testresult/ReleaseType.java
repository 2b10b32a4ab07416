/*
 * JAXB binding for the release of a test result, given by a name attribute or an id attribute,
 * neither of them required.
 */
package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Release given by name, or by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "releaseType")
public class ReleaseType {

    @XmlAttribute(name = "name")
    protected String name;
    /**
     * A Long rather than a long, so an unset id stays null and JAXB leaves the attribute out.
     */
    @XmlAttribute(name = "id")
    protected Long id;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long value) {
        this.id = value;
    }

}
