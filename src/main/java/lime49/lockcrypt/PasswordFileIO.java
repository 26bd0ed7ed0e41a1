/*
 * Writes account lists to CSV, plain text, XML and HTML files, and reads accounts and account
 * types back from XML into a LockCryptFrame's lists. Every export skips accounts flagged as
 * deleted, and the XML export also skips types marked dirty. Failures are not thrown to the
 * caller; each method catches them and shows a Swing error dialog whose title comes from the
 * resource bundle. The import reads the document in two passes, pwentry elements first and type
 * elements second, and then calls the frame's refresh.
 */
package lime49.lockcrypt;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PasswordFileIO {

    /**
     * Supplies the localised labels written into exports and the titles of every error dialog.
     */
    private ResourceBundle resources;

    public PasswordFileIO(ResourceBundle resourceBundle) {
        resources = resourceBundle;
    }

    ///////////////////////////////////////////////////////////////////
    // Export comma separated value file.
    public final void exportCsv(File file, ArrayList accounts) {
        try {
            // Opening the stream creates or truncates the target file before any account is read.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Account account;

            for (Object object : accounts) {
                account = (Account) object;
                if (!account.isDeleted()) {
                    AccountType accountType = account.getType();
                    LinkedHashMap fields = accountType.entries;

                    ArrayList fieldList = new ArrayList();
                    for (Object key : fields.keySet()) {
                        // Only fields with non-empty values are kept, each written as "key:
                        // value"; for example User=bob with an empty Pass yields the single entry
                        // "User: bob".
                        if (!((String) fields.get(key)).isEmpty()) {
                            fieldList.add(key + ": " + fields.get(key));
                        }
                    }

                    int listLength = fieldList.size();
                    String[] fieldArray = new String[listLength];
                    // toArray fills the array sized to the list, so fieldArray holds exactly the
                    // kept fields in map order.
                    fieldArray = (String[]) fieldList.toArray(fieldArray);

                    StringBuilder aout = new StringBuilder();
                    // One line per non-deleted account, with name, group, icon and notes each
                    // quoted. Notes are written whether or not isShowNotes is set.
                    // A quote inside a value is doubled, so a quote or a line break stays inside its
                    // column.
                    aout.append("\"").append(account.getName().replace("\"", "\"\"")).append("\",\"").
                            append(account.getGroup().replace("\"", "\"\"")).append("\",\"").
                            append(account.getIcon().replace("\"", "\"\"")).append("\",\"").
                            append(account.getNotes().replace("\"", "\"\"")).append("\",");
                    // All kept fields share the fifth column, joined by commas. For example,
                    // User=bob and Url=x"y become the quoted column "User: bob,Url: x""y".
                    aout.append("\"").append(GridUtil.join(fieldArray, ",").replace("\"", "\"\"")).append("\"\n");

                    // Each row is encoded as UTF-8 and written separately, so a row written before
                    // an IOException is already in the stream buffer.
                    bos.write(aout.toString().getBytes("utf-8"));
                }
            }

            bos.close();
        } catch (IOException exception) {
            JOptionPane.showMessageDialog(null, exception.getLocalizedMessage(), resources.getString("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Export text file.
    public final void exportText(File file, ArrayList accounts) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Account account;

            for (Object object : accounts) {
                account = (Account) object;
                if (!account.isDeleted()) {
                    // Each account starts with its name in square brackets, followed by fixed
                    // Group, Type and Icon lines whose labels are not localised.
                    bos.write(("[" + account.getName() + "]\n").getBytes("utf-8"));
                    bos.write(("Group: " + account.getGroup() + "\n").getBytes("utf-8"));
                    bos.write(("Type: " + account.getTypeName() + "\n").getBytes("utf-8"));
                    bos.write(("Icon: " + account.getIcon() + "\n").getBytes("utf-8"));
                    // Unlike the CSV export, notes appear here only when the account's show-notes
                    // flag is set and the notes are not empty.
                    if (account.isShowNotes() && !account.getNotes().isEmpty()) {
                        bos.write(("Notes: " + account.getNotes() + "\n").getBytes("utf-8"));
                    }

                    AccountType accountType = account.getType();
                    LinkedHashMap fields = accountType.entries;
                    for (Object key : fields.keySet()) {
                        String fieldvalue = ((String) fields.get(key));
                        if (!fieldvalue.isEmpty()) {
                            bos.write((key + ": " + fieldvalue + "\n").getBytes("utf-8"));
                        }
                    }

                    // The blank line separates accounts; it is plain ASCII, so the platform
                    // encoding used here gives the same byte as UTF-8 would.
                    bos.write("\n".getBytes());
                }
            }

            bos.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), resources.getString("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Export XML file.
    public final void exportXml(File file, ArrayList accounts, ArrayList types) {
        // Use XStream for XML export
        XStream xstream = new XStream();
        // For the entries converter
        xstream.registerConverter(new EntryConverter(this));
        // Set the XML tag name
        xstream.alias("pwentry", Account.class);
        // For the types converter
        xstream.registerConverter(new TypeConverter(this));
        // Set the XML tag name
        xstream.alias("type", AccountType.class);

        // Deleted accounts are not exported
        Account account;
        AccountType accountType;
        try {
            // The writer encodes in UTF-8, which matches the encoding declared in the header
            // written on the next line.
            BufferedWriter fstream = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8));
            fstream.write("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n");
            // XStream writes the pwlist root element around every object passed to writeObject;
            // the closing out.close() writes its end tag and closes the file writer.
            ObjectOutputStream out = xstream.createObjectOutputStream(fstream, "pwlist");
            for (Object object : accounts) {
                account = (Account) object;
                if (!account.isDeleted()) {
                    // Accounts are written through the EntryConverter and aliased to pwentry
                    // elements, so importXml later finds them by that tag.
                    out.writeObject(account);
                }
            }

            // Also output the account types, skipping flagged ones
            for (Object object : types) {
                accountType = (AccountType) object;
                // Types marked dirty are not written; the others follow all accounts inside the
                // same pwlist root, serialised through the TypeConverter under the "type" tag.
                if (!accountType.dirty) {
                    out.writeObject(accountType);
                }
            }


            // Close output stream
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), resources.getString("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Export web page
    public final void exportHtml(File file, ArrayList accounts) {
        try {
            // The target file is created here, before the stylesheet lookup below, so it exists
            // even if that lookup fails.
            BufferedWriter fstream = new BufferedWriter(new FileWriter(file.getPath(), StandardCharsets.UTF_8));
            StringBuffer output = new StringBuffer();
            output.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
                    .append(
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n\n")
                    .append("<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n")
                    .append("<meta name=\"generator\" content=\"LockCrypt ").append(1.9).append("\" />\n")
                    .append("<!-- LockCrypt by Jordan Fielding - http://www.vendor.example -->\n");

            boolean stylesheetLinked = false;
            URL url = null;
            try {
                // The stylesheet is looked for in the directory holding this class's code source,
                // which is the parent of a jar file or of a class directory.
                url = this.getClass().getProtectionDomain().getCodeSource().getLocation();
                String path = new File(url.toURI()).getParent();
                File cssfile = new File(path + File.separator + "lockcrypt.css");
                if (cssfile.exists()) {
                    try {
                        // The copy goes to a lockcrypt_files folder next to the exported page, so
                        // the relative link written below resolves from that page.
                        File dir = new File(file.getParent() + File.separator + "lockcrypt_files");
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        // copy the CSS file to the output dir
                        copyFile(cssfile,
                                new File(file.getParent() + File.separator + "lockcrypt_files" + File.separator + "lockcrypt.css"));
                        output.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"lockcrypt_files/lockcrypt.css\" />\n");
                        stylesheetLinked = true;
                    } catch (Exception exception) {
                        // A failed copy only shows the error; stylesheetLinked stays false, so the
                        // inline styles below are used instead.
                        JOptionPane.showMessageDialog(null, exception.getLocalizedMessage(), resources.getString("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (Exception exception) {
                JOptionPane.showMessageDialog(null, exception.getLocalizedMessage(), resources.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                // If the code location cannot be turned into a file path, the writer is closed
                // before anything is written, which leaves the target file empty, and the export
                // stops.
                fstream.close();
                return;
            }

            // The inline styles are written only when no stylesheet link was added, so a page
            // never gets both.
            if (!stylesheetLinked) {
                // If we couldn't find a stylesheet, then use inline CSS
                output.append("<style type=\"text/css\">")
                        .append("*{margin:0;padding:0;outline:0}")
                        .append("html,body{ height:100%; min-height:100%}")
                        .append("body{ margin:0; padding:0; font-size:62.5%; font-family:Verdana,Arial,Sans-Serif,Helvetica; background:#7F4D37; color:#000;}")
                        .append("#wrapper{ margin:0 auto; background:#F9E8A3; width:50%; padding:1em}")
                        .append("table.group{width:100%;font-size:1em;margin:0 auto 2em auto;border:1px solid #666;background:#faf4dc;padding:1em}")
                        .append("div.footer{text-align:center}")
                        .append("td.divider{width:100%;height:1em;text-align:center;font-size:1.5em;color:}")
                        .append("hr{display:none}")
                        .append("h1{margin:0.5em 0 1em 0}")
                        .append("h2{font-size:1.8em}")
                        .append("h3{font-size:1.4em;margin-left:6em}")
                        .append("h4{font-size:1em;font-weight:bold;text-align:right;padding-right:0.5em}")
                        .append("td.fieldname{width:25%}")
                        .append("</style>\n");
            }

            // The HTML_TITLE text serves as both the browser title and the page heading.
            output.append("<title>").append(resources.getString("HTML_TITLE")).append("</title>\n")
                    .append("</head>\n\n")
                    .append("<body>\n")
                    .append("<div id=\"wrapper\">\n")
                    .append("\t<h1>").append(resources.getString("HTML_TITLE")).append("</h1>\n");

            // Holds group info
            HashMap groups = new HashMap();
            String group;

            // Iterate through our accounts, adding them to their groups...
            Account account;
            for (Object object : accounts) {
                account = (Account) object;

                if (account.isDeleted()) {
                    continue;
                }

                group = account.getGroup();

                // Add this account to its group, if it hasn't been already...
                StringBuffer groupContents;

                // Each group maps to its own StringBuffer. The first account in a group opens a
                // table with a heading row, and each later account in it starts with a divider
                // row.
                if (!groups.containsKey(group)) {
                    groupContents = new StringBuffer("\t<table class=\"group\">\n")
                            .append("\t\t<tr>\n");
                    groupContents.append("\t\t\t<td colspan=\"2\" class=\"grouptitle\"><h2>").append(StringEscapeUtils.escapeHtml(group)).append("</h2></td>\n");
                    groupContents.append("\t\t</tr>\n");
                    groups.put(group, groupContents);
                } else {
                    groupContents = (StringBuffer) groups.get(group);
                    groupContents.append("\t\t<tr><td colspan=\"2\" class=\"divider\">\n")
                            .append("\t\t\t<p>&diams;&nbsp;&diams;&nbsp;&diams;</p><hr />\n")
                            .append("\t\t</td></tr>\n");
                }

                // Every account name, label and value is HTML-escaped, so text such as "<" or "&"
                // in an entry shows as text rather than as markup.
                groupContents
                        .append("\t\t<tr>\n")
                        .append("\t\t\t<td colspan=\"2\"><h3>").append(StringEscapeUtils.escapeHtml(account.getName())).append("</h3></td>\n")
                        .append("\t\t</tr>\n")
                        .append("\t\t<tr>\n")
                        .append("\t\t\t<td class=\"fieldname\"><h4>").append(StringEscapeUtils.escapeHtml(resources.getString("TYPE"))).append("</h4></td>\n")
                        .append("\t\t\t<td>").append(StringEscapeUtils.escapeHtml(account.getTypeName())).append("</td>\n")
                        .append("\t\t</tr>\n");

                AccountType accountType = account.getType();
                LinkedHashMap fields = accountType.entries;
                for (Object key : fields.keySet()) {
                    String fieldvalue = ((String) fields.get(key));
                    if (!fieldvalue.isEmpty()) {
                        groupContents.append("\t\t<tr>\n")
                                .append("\t\t\t<td class=\"fieldname\"><h4>").append(StringEscapeUtils.escapeHtml((String) key)).append("</h4></td>\n")
                                .append("\t\t\t<td>").append(StringEscapeUtils.escapeHtml(fieldvalue)).append("</td>\n")
                                .append("\t\t</tr>\n");
                    }
                }

                // As in the text export, notes are added only when show-notes is set and the notes
                // are not empty.
                if (account.isShowNotes() && !account.getNotes().isEmpty()) {
                    groupContents.append("\t\t<tr>\n")
                            .append("\t\t\t<td class=\"fieldname\"><h4>").append(StringEscapeUtils.escapeHtml(resources.getString("NOTES"))).append("</h4></td>\n")
                            .append("\t\t\t<td>").append(StringEscapeUtils.escapeHtml(account.getNotes())).append("</td>\n")
                            .append("\t\t</tr>\n");
                }
            }

            // Loop through our groups and write their contents...
            StringBuffer group_buffer;
            // HashMap iteration order is unspecified, so groups appear in no set order in the
            // page; within a group, accounts keep their input order.
            for (Object object : groups.values()) {
                group_buffer = (StringBuffer) object;
                // Each table is closed only here, after all of its accounts have been added.
                group_buffer.append("\t</table>\n");
                output.append(group_buffer);
            }

            output.append("\t<!-- Every time you remove a copyright notice, God kills a kitten. Please, think of the kittens. -->\n")
                    .append("\t<div class=\"footer\">\n")
                    .append("\t\t<p>Generated by <a href=\"http://www.vendor.example/\">LockCrypt ").append(1.9).append("</a></p>\n")
                    .append("\t\t<p>&copy; 2008 Jordan Fielding</p>\n")
                    .append("\t</div>\n")
                    .append("</div>\n")
                    .append("</body>\n")
                    .append("</html>");

            // The whole page is built in memory and written in one call, so an exception before
            // this point writes nothing to the file.
            fstream.write(output.toString());
            fstream.close();
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(null, exception.getLocalizedMessage(), resources.getString("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Helper function for writing out the CSS file
    private static void copyFile(File in, File out) throws IOException {
        // try-with-resources closes both streams even when a read or write fails; the destination
        // is overwritten if it exists.
        try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int i = 0;
            // read returns the number of bytes it filled, so only that many are written; the last
            // chunk is usually shorter than 1024.
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Import XML file.
    public final void importXml(File f, LockCryptFrame frame) {
        try {
            Date currdate = new Date();
            long curr_time = currdate.getTime();
            // Timestamps must look like 2020-01-5T10:15:00; the single d accepts one- or two-digit
            // days, and text that does not match throws a ParseException, which reaches the
            // generic catch below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Don't resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            // normalize merges adjacent text nodes, so item(0) of an element's children later
            // holds its whole text.
            doc.getDocumentElement().normalize();

            // Account variables
            String title = null;
            String group = null;
            String icon = null;
            boolean shownotes = false;
            String notes = "";
            String typename = null;
            String typeid = null;
            NamedNodeMap nodeAttrs;
            NodeList fields;
            Long created = null;
            Long modified = null;
            LinkedHashMap fieldmap;

            // XML stuff
            Node node;
            Element elem;
            // getElementsByTagName searches all descendants in document order, so pwentry elements
            // are found at any depth.
            NodeList nodes = doc.getElementsByTagName("pwentry");
            Node fieldNode;
            NodeList childNodes;
            Node child;
            String nodename;
            NodeList value;

            // Keep track if the user wants to skip all further "account exists" prompts
            boolean overwriteall = false;

            for (int i = 0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // Every per-account value is reset here, so a value missing from one entry
                    // never carries over from the entry before it.
                    title = typename = typeid = icon = group = null;
                    shownotes = false;
                    notes = "";
                    created = modified = null;
                    fieldmap = new LinkedHashMap();
                    elem = (Element) node;
                    // The fields list holds every field element anywhere under this entry. When
                    // there are none, the entry is read in the older layout, where each unknown
                    // child element becomes a field whose name has "__" replaced by a space; for
                    // example <user__name>bob</user__name> becomes the field "user name" with
                    // value bob.
                    childNodes = elem.getChildNodes();

                    // Collect the field elements
                    fields = elem.getElementsByTagName("field");

                    // If fieldsMap is true then unknown child nodes are stored directly as fields
                    boolean fieldsMap = (fields.getLength() > 0) ? false : true;

                    // Loop through our values and assign them...
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        child = childNodes.item(j);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            nodename = child.getNodeName();
                            value = child.getChildNodes();
                            // Child elements with no content are skipped, so an empty <title/>
                            // leaves the title null and the default is applied below.
                            if (value.getLength() > 0) {
                                String nodevalue = value.item(0).getNodeValue();

                                // Unescape HTML entities
                                if (nodename.equals("title")) {
                                    title = StringEscapeUtils.unescapeHtml(nodevalue);
                                } else if (nodename.equals("type")) {
                                    typename = StringEscapeUtils.unescapeHtml(nodevalue);
                                } else if (nodename.equals("typeid")) {
                                    typeid = StringEscapeUtils.unescapeHtml(nodevalue);
                                } else if (nodename.equals("icon")) {
                                    // Only names listed in Constants.iconNames are kept; any other
                                    // icon name falls back to "default". Icon text is not
                                    // unescaped.
                                    if (GridUtil.contains(Constants.iconNames, nodevalue)) {
                                        icon = nodevalue;
                                    } else {
                                        icon = "default";
                                    }
                                } else if (nodename.equals("group")) {
                                    group = StringEscapeUtils.unescapeHtml(nodevalue);
                                } else if (nodename.equals("created") || nodename.equals("creationtime")) {
                                    // Both tag names are accepted for each timestamp, so files in
                                    // either layout keep their dates.
                                    created = sdf.parse(nodevalue).getTime();
                                } else if (nodename.equals("modified") || nodename.equals("lastmodtime")) {
                                    modified = sdf.parse(nodevalue).getTime();
                                } else if (nodename.equals("shownotes")) {
                                    shownotes = Boolean.parseBoolean(nodevalue);
                                } else if (nodename.equals("notes")) {
                                    notes = StringEscapeUtils.unescapeHtml(nodevalue);
                                } else if (nodename.equals("fields")) {
                                    // Add each field to the LinkedHashMap
                                    for (int k = 0; k < fields.getLength(); k++) {
                                        // Each field's name attribute becomes the key and its
                                        // first text child becomes the value; map insertion order
                                        // follows the document, so field order is kept.
                                        fieldNode = fields.item(k);
                                        nodeAttrs = fieldNode.getAttributes();
                                        fieldmap.put(StringEscapeUtils.unescapeHtml(nodeAttrs.getNamedItem("name").getNodeValue()),
                                                StringEscapeUtils.unescapeHtml(fieldNode.getChildNodes().item(0).getNodeValue()));
                                    }
                                } else if (fieldsMap) {
                                    // Catch-all: unknown nodes are converted to field values
                                    fieldmap.put(StringEscapeUtils.unescapeHtml(nodename.replaceAll("__", " ")), StringEscapeUtils.unescapeHtml(nodevalue));
                                }
                            }
                        }
                    }

                    // Validate our values...
                    if (icon == null) {
                        icon = "default";
                    }
                    // Missing values get defaults: an absent type becomes "Blank", and an absent
                    // icon was set to "default" just above.
                    if (typename == null) {
                        typename = "Blank";
                    }
                    if (typeid == null) {
                        // The type name is matched against "website" ignoring case and against the
                        // localised WEBSITE string, so a file written in either language picks the
                        // same id.
                        if (typename.equalsIgnoreCase("website") || typename.equalsIgnoreCase(resources.getString("WEBSITE"))) {
                            typeid = "__pass";
                        } else {
                            typeid = "GQFRST";
                        }
                    }
                    if (group == null) {
                        group = "LockCrypt";
                    } else if (!group.equals("LockCrypt")) {
                        // A named group that the frame does not yet know is added as a child of
                        // "LockCrypt". This happens before the duplicate check, so a group can be
                        // added even when its account is then skipped.
                        if (GridUtil.indexOfName(group, frame.groups) < 0) {
                            frame.groups.add(new EntryNode(group, "LockCrypt", true));
                        }
                    }
                    if (title == null) {
                        // A missing title is replaced by a name built from "Account" that does not
                        // clash with the frame's existing accounts.
                        title = GridUtil.uniqueName("Account", frame.accounts);
                    }
                    if (created == null) {
                        // Missing dates take the time at which this import started, so every entry
                        // without a date shares the same value.
                        created = curr_time;
                    }
                    if (modified == null) {
                        modified = curr_time;
                    }

                    // Turn it into an entry object, and add it to our list...
                    if (GridUtil.indexOfName(title, frame.accounts) >= 0) {
                        // An account whose title already exists is never added or replaced; the
                        // dialog only reports the skip.
                        if (!overwriteall) {
                            MessageFormat exists_msg = new MessageFormat(resources.getString("ERR_ACCOUNTEXISTSFORMAT"));
                            Object[] options = {resources.getString("OK"), resources.getString("OKTOALL")};
                            int n = JOptionPane.showOptionDialog(frame, exists_msg.format(new Object[]{title}),
                                    resources.getString("INFORMATION"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                                    options, options[0]);
                            // Choosing the second option (OKTOALL) stops the reports for the rest
                            // of this file, while closing the dialog returns -1, so the next
                            // duplicate is reported again.
                            if (n == 1) {
                                overwriteall = true;
                            }
                        }
                    } else {
                        // Create the account type
                        AccountType accountType = new AccountType(typename, fieldmap, shownotes, notes);
                        // The notes and show-notes flag are stored on the account type built from
                        // this entry's own field map, and the type id comes from the file or from
                        // the defaults above.
                        accountType.setId(typeid);
                        frame.accounts.add(new Account(title, typename, icon, accountType, true, group, created, modified));
                    }
                }
            }

            // This search also matches the <type> name element inside each pwentry. Such an
            // element has only a text child, so its title stays null and the check below skips it.
            nodes = doc.getElementsByTagName("type");
            for (int i = 0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    title = null;
                    shownotes = false;

                    ArrayList typeFields = new ArrayList();

                    elem = (Element) node;
                    childNodes = elem.getChildNodes();

                    for (int j = 0; j < childNodes.getLength(); j++) {
                        child = childNodes.item(j);

                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            nodename = child.getNodeName();
                            value = child.getChildNodes();
                            if (value.getLength() > 0) {
                                if (nodename.equals("title")) {
                                    title = StringEscapeUtils.unescapeHtml(value.item(0).getNodeValue());
                                } else if (nodename.equals("field")) {
                                    typeFields.add(StringEscapeUtils.unescapeHtml(value.item(0).getNodeValue()));
                                } else if (nodename.equals("shownotes")) {
                                    shownotes = Boolean.parseBoolean(value.item(0).getNodeValue());
                                }
                            }
                        }
                    }
                    // Types without a title are skipped. A titled type is added only if findIndex
                    // finds no type with that title, so an existing type is never replaced.
                    if (title != null) {
                        if (GridUtil.findIndex(title, frame.accountTypes, "types") < 0) {
                            String[] fieldsArray = new String[typeFields.size()];
                            typeFields.toArray(fieldsArray);
                            frame.accountTypes.add(new AccountType(title, fieldsArray, true, false, shownotes));
                        }
                    }
                }
            }

            // refresh runs only after both passes finish; accounts and groups added before an
            // exception stay in the frame's lists, but refresh is not called for them.
            frame.refresh();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, e.getLocalizedMessage(), resources.getString("ERR_CANTOPENFILE"),
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            // Parser, date and other runtime failures all land here; the dialog shows the
            // exception's cause above its message, under an error title ending in " #17".
            JOptionPane.showMessageDialog(frame, e.getCause() + "\n" + e.getLocalizedMessage(), resources.getString("ERROR") + " #17",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
