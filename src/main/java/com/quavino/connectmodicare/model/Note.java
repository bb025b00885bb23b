/*
 * Holds one note's title, body, creation date-time and last-modified date-time as plain strings,
 * with getters named for what each value means rather than after the field behind it. Being
 * Serializable, a Note can be put in a Bundle or an Intent extra as one object.
 */
package com.quavino.connectmodicare.model;

import java.io.Serializable;

/**
 * One note as CartDatabaseHelper stores it. notesDate, the creation date-time, is the note's key.
 */
public class Note implements Serializable {

    private String notesName;
    private String notesDescription;
    private String notesDate;
    private String lastModifiedDate;

    /**
     * Leaves every field null, so each value must be set before it is read.
     */
    public Note() {
    }

    public Note(String notesName, String notesDescription, String notesDate, String lastModifiedDate) {
        this.notesName = notesName;
        this.notesDescription = notesDescription;
        this.notesDate = notesDate;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getTitle() {
        return notesName;
    }

    public void setNotesName(String notesName) {
        this.notesName = notesName;
    }

    public String getDescription() {
        return notesDescription;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

    public String getCreatedDate() {
        return notesDate;
    }

    public void setNotesDate(String notesDate) {
        this.notesDate = notesDate;
    }

    /**
     * Both dates are kept as text, so comparing two of them orders by characters, not by time.
     */
    public String getLastModified() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
