/*
 * Writes an AccountType as child elements of the node XStream opens for it: the name under title,
 * each entry of fields as its own field element in array order, then the showNotes flag. Text
 * values pass through escapeHtml first, so "A & B" reaches the writer as "A &amp; B".
 */
package lime49.lockcrypt;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XStream converter for AccountType only. marshal writes what PasswordFileIO.importXml reads back:
 * a title, one field element per field name and shownotes.
 */
final class TypeConverter implements Converter {

    TypeConverter(PasswordFileIO pto) {
    }

    /**
     * Uses equals, so only AccountType itself matches and a subclass does not.
     */
    public final boolean canConvert(Class type) {
        return type.equals(AccountType.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        AccountType type = (AccountType) source;

        writer.startNode("title");
        writer.setValue(StringEscapeUtils.escapeHtml(type.getName()));
        writer.endNode();

        for (String field : type.fields) {
            writer.startNode("field");
            writer.setValue(StringEscapeUtils.escapeHtml(field));
            writer.endNode();
        }

        writer.startNode("shownotes");
        // Boolean.toString gives "true" or "false".
        writer.setValue(Boolean.toString(type.showNotes));
        writer.endNode();
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return new AccountType();
    }
}
