package com.garneno.miabo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.AsnInteger;
import unnamed.AsnOctetString;
import unnamed.AsnSequence;
import unnamed.TlvSequence;
import unnamed.Tokenizer;

/**
 * Represents a data item stored for a safebox.
 *
 * <p> Secure data items may be labelled and assigned to different categories.
 * They can be associated with one or more names.
 */
public final class Entry {

    /**
     * A ';'-separated string of names.
     */
    private String names;

    /**
     * The user-readable label for the data item. May be empty.
     */
    private String label;

    /**
     * The category or type of data. 
     */
    private int kind;


    /**
     * Flag kept with the data item; it is not part of the encoded form.
     */
    private boolean plain;


    public Entry() {
        names = "";
        label = "";
        kind = -1;
        plain = false;
    }

    public Entry(byte[] bytes) {
        try {
            TlvSequence seq = new AsnSequence(new ByteArrayInputStream(bytes));
            names = new AsnOctetString(seq.getElement(0)).getString();
            label = new AsnOctetString(seq.getElement(1)).getString();
            kind = new AsnInteger(seq.getElement(2)).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }


    public final int getKind() { return kind; }

    public final void setKind (int kind) { this.kind = kind; }

    public final String getLabel() { return label; }

    public final void setLabel(String label) { this.label = label; }

    public final Enumeration getNames() { return new Tokenizer (names, ";"); }

    public final boolean containsName (String name) {
        return ((";" + names).indexOf (";" + name + ";") >= 0);
    }

    public final String getNameList() {
        return names;
    }

    public final void addName (String name) {
        if ((";" + names).indexOf (";" + name + ";") < 0)
            names += name + ";";
    }

    public final void setNames (Vector rings) {
        names = "";
        for (int i = 0; i < rings.size(); i++)
            addName (((KeyRing) rings.elementAt(i)).getNumber());
    }

    public final boolean isPlain() { return plain; }

    public final void setPlain (boolean plain) { this.plain = plain; }

    public final byte[] toBytes() {
        AsnSequence seq = new AsnSequence();
        try {
            seq.appendElement(new AsnOctetString(names.getBytes("UTF-8")));
            seq.appendElement(new AsnOctetString(label.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e) {
            seq.appendElement(new AsnOctetString(names.getBytes()));
            seq.appendElement(new AsnOctetString(label.getBytes()));
        }
        seq.appendElement(new AsnInteger(kind));
        return seq.toBytes();
    }
}
