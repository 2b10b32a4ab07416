/*
 * Lists the three statuses a test result can carry, each bound to its XML text, with fromValue
 * mapping that text back to a constant.
 */
package octane.jaxb.testresult;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "nativeStatusType")
@XmlEnum
public enum NativeStatusType {

    @XmlEnumValue("Passed")
    PASSED("Passed"),
    @XmlEnumValue("Skipped")
    SKIPPED("Skipped"),
    @XmlEnumValue("Failed")
    FAILED("Failed");
    private final String value;

    NativeStatusType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static NativeStatusType fromValue(String v) {
        for (NativeStatusType c: NativeStatusType.values()) {
            // Matching is exact and case-sensitive, so "passed" or null ends in
            // IllegalArgumentException.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
