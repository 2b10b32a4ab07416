/*
 * JAXB binding for the error element of a failed test result: type and message become attributes,
 * and the content becomes the element's text, usually the stack trace. Field access means JAXB
 * reads and writes the fields directly rather than through the getters.
 */
package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Error of a failed run: type and message as attributes, the details (stack trace) as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorType", propOrder = {
    "content"
})
public class ErrorType {

    // @XmlValue makes this the element's text body; propOrder lists it as the only content.
    @XmlValue
    protected String content;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "message")
    protected String message;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
