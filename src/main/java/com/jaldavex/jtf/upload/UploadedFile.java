/*
 * Copies a submitted form part into a new temporary file on construction and keeps the name the
 * sender gave it, or an empty string when the part has none.
 */
package com.jaldavex.jtf.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

/**
 * A file sent by a form: its name on the sender's machine and a temporary copy on the server.
 */
public class UploadedFile {

    private final String contentFilename;

    private final File temporaryFile;

    public UploadedFile(final Part part) throws IOException {
        contentFilename = StringUtils.defaultString(part.getSubmittedFileName());
        // The suffix is what follows the last dot: "cv.pdf" gives ".pdf", while "notes" or an
        // empty name gives ".tmp".
        temporaryFile = File.createTempFile("upload", "." + StringUtils.defaultIfEmpty(
                StringUtils.substringAfterLast(contentFilename, "."), "tmp"));
        temporaryFile.deleteOnExit();
        try (InputStream in = part.getInputStream()) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file.
            Files.copy(in, temporaryFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public String getContentFilename() {
        return contentFilename;
    }

    public File getTemporaryFile() {
        return temporaryFile;
    }
}
