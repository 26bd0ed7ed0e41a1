/*
 * Holds a named string value as a Swing tree node, together with deleted and dirty flags and
 * creation and modification times. The setters and markDeleted set the dirty flag, and no method
 * here clears it. The three constructors chain, so every node first gets both dates set to the
 * moment of construction.
 */
package lime49.lockcrypt;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *   A tree node with a name, a value, deleted and dirty flags,
 *     and creation and modification dates.
 *
 */

public class BaseNode extends DefaultMutableTreeNode {
    private String name;
    private String value;

    private boolean deleted = false;
    private boolean dirty = false;

    private Date created;
    private Date modified;

    public BaseNode(String name, String value) {
        this.name = name;
        this.value = value;
        this.created = new Date();
        this.modified = new Date();
    }

    public BaseNode(String name, String value, boolean dirty) {
        this(name, value);
        this.dirty = dirty;
    }

    /**
     * Restores stored times given in milliseconds, such as values from getCreatedTime and
     * getModifiedTime; the dirty flag comes from the caller.
     */
    public BaseNode(String name, String value, boolean dirty, long created, long modified) {
        this(name, value, dirty);
        this.created = new Date(created);
        this.modified = new Date(modified);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Renaming marks the node dirty but leaves the modification time alone; only markModified
     * updates it.
     */
    public final void setName(String name) {
        this.name = name;
        this.dirty = true;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
        this.dirty = true;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final void markDeleted() {
        this.deleted = true;
        this.dirty = true;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    /*
     * The argument is not used.
     */

    public final void markModified(boolean dirty) {
        this.dirty = true;
        this.modified = new Date();
    }

    public final long getCreatedTime() {
        return this.created.getTime();
    }

    public final long getModifiedTime() {
        return this.modified.getTime();
    }

    public final Date getCreated() {
        return this.created;
    }

    public final Date getModified() {
        return this.modified;
    }

    public final String formatCreated(SimpleDateFormat dateFormat) {
        return dateFormat.format(this.created);
    }

}
