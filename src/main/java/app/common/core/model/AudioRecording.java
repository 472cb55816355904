/*
 * Holds one voice recording file's name, path, size, duration and time, with alias accessors over
 * the same fields.
 */
package app.common.core.model;

import app.callrecorder.recording.model.Recording;

/**
 * One voice recording file. Name and path have two accessor names each, as the callers use them.
 */
public class AudioRecording extends Recording {

    private String fileName;
    private String filePath;
    /**
     * In bytes; RecordingRepository fills it from File.length().
     */
    private long size;
    /**
     * RecordingRepository never calls setDuration, so recordings it loads keep 0 here.
     */
    private long duration;
    private long creationTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the file name, extension included.
     */
    public String getDisplayName() {
        return getFileName();
    }

    /**
     * Writes the same field as setFileName.
     */
    public void setName(String name) {
        setFileName(name);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * getPath, getFilePath and getLocation all return the same field.
     */
    public String getPath() {
        return getFilePath();
    }

    public void setPath(String path) {
        setFilePath(path);
    }

    /**
     * Where the file is: its path.
     */
    public String getLocation() {
        return getFilePath();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Last-modified time of the file, in epoch milliseconds.
     */
    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Writes the same field as setCreationTime.
     */
    public void setModifiedTime(long modifiedTime) {
        setCreationTime(modifiedTime);
    }
}
