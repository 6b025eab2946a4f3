/*
 * Helpers for test documentation. printEnum joins enum values with ", " using toString, so
 * overridden labels appear instead of constant names. wrapFields rebuilds REST Docs field
 * descriptors under a path prefix, so a nested object's fields can be described as part of their
 * parent payload.
 */
package cz.nn.util.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.restdocs.payload.FieldDescriptor;
import org.springframework.restdocs.payload.PayloadDocumentation;

@SuppressWarnings("WeakerAccess")
public class DataHelper {

    /**
     * Uses {@link Enum#toString()} instead of name()
     */
    public static <T extends Enum<T>> String printEnum(Class<T> enumClass) {
        // Arrays.asList here lets the class variant share the stream pipeline used by the list
        // variant.
        List<T> asList = Arrays.asList(enumClass.getEnumConstants());
        return asList.stream().map(Enum::toString).collect(Collectors.joining(", "));
    }

    /**
     * Uses {@link Enum#toString()} instead of name()
     */
    public static <T extends Enum<T>> String printEnum(List<T> en) {
        return en.stream().map(Enum::toString).collect(Collectors.joining(", "));
    }

    /**
     * Fix {@link FieldDescriptor}s for documentation, at form embedded part to describe it as a part
     * of parent object
     */
    public static List<FieldDescriptor> wrapFields(List<FieldDescriptor> fields, String namePrefix) {
        List<FieldDescriptor> result = new ArrayList<>();
        for (FieldDescriptor fieldDescriptor : fields) {
            // The prefix is joined directly with no separator, so it must end with one, for
            // example "device." plus "name" gives "device.name".
            FieldDescriptor field = PayloadDocumentation.fieldWithPath(namePrefix + fieldDescriptor.getPath())
                    .description(fieldDescriptor.getDescription());
            if (fieldDescriptor.isOptional()) {
                field.optional();
            }
            if (fieldDescriptor.isIgnored()) {
                field.ignored();
            }
            // The new descriptor carries over only the path, description, optional and ignored
            // flags, and type from the original.
            field.type(fieldDescriptor.getType());
            result.add(field);
        }
        return result;
    }
}
