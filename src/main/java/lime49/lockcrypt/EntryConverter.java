/*
 * XStream converter that writes an Account as a flat run of child elements: title, type, typeid,
 * icon, group, creationtime, lastmodtime, shownotes and notes, then a fields element. Text values
 * other than the icon, the dates and the flag are HTML-escaped before they are written. Reading
 * does not mirror writing, because unmarshal ignores the stream and returns a blank Account.
 * canConvert accepts only the exact Account class, not subclasses.
 */
package lime49.lockcrypt;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

final class EntryConverter implements Converter {
    
    EntryConverter(PasswordFileIO pto) {
    }

    public final boolean canConvert(Class type) {
        return type.equals(Account.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        Account acct = (Account) source;

        // Write the top-level tags
        writer.startNode("title");
        writer.setValue(StringEscapeUtils.escapeHtml(acct.getTitle()));
        writer.endNode();
        
        writer.startNode("type");
        writer.setValue(StringEscapeUtils.escapeHtml(acct.getTypeName()));
        writer.endNode();
        
        writer.startNode("typeid");
        writer.setValue(StringEscapeUtils.escapeHtml(acct.getTypeId()));
        writer.endNode();
        
        writer.startNode("icon");
        writer.setValue(acct.getIcon());
        writer.endNode();
        
        writer.startNode("group");
        writer.setValue(StringEscapeUtils.escapeHtml(acct.getGroup()));
        writer.endNode();

        // The pattern has a single 'd', so a day below 10 is written without a leading zero, for
        // example day 5 as "5" rather than "05". A literal T separates the date from the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss");
        writer.startNode("creationtime");
        writer.setValue(sdf.format(acct.getCreated()));
        writer.endNode();
        
        writer.startNode("lastmodtime");
        writer.setValue(sdf.format(acct.getModified()));
        writer.endNode();
        
        writer.startNode("shownotes");
        writer.setValue(Boolean.toString(acct.isShowNotes()));
        writer.endNode();

        writer.startNode("notes");
        writer.setValue(StringEscapeUtils.escapeHtml(acct.getNotes()));
        writer.endNode();


        // Write the fields, skipping empty values
        writer.startNode("fields");
        AccountType type = acct.getType();
        // The entries come from the account's type. LinkedHashMap iterates in insertion order, so
        // the fields are written in the order the type holds them.
        LinkedHashMap<String, String> fields = type.entries;
        Set<String> keys = fields.keySet();
        for (String key : keys) {
            String value = fields.get(key);
            // A field whose value is the empty string gets no element at all, so a reader only
            // sees fields that have content.
            if (!value.isEmpty()) {
                writer.startNode("field");
                writer.addAttribute("name", StringEscapeUtils.escapeHtml(key));
                writer.setValue(StringEscapeUtils.escapeHtml(value));
                writer.endNode();
            }
        }
        writer.endNode();
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return new Account();
    }
}
