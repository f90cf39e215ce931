package net.bravomex.pare.documents.db;

/**
 * Upload state of a document page.
 */
public enum UploadStatus {
    /**
     * Stored by constant name in DocumentPage, so renaming a constant breaks existing rows.
     */
    WaitingForUpload,
    Uploading,
    Uploaded
}
