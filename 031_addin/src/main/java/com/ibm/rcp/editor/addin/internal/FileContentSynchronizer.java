/*
 * Listens for content changes on a local file and uploads that file to the repository service
 * given at construction, keyed by the document URI. Each callback opens a new stream on the file,
 * hands it to the service, closes it, and logs either success or a warning. Failures are logged
 * and swallowed, never retried or rethrown to the caller.
 */
package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.LogMessage;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryService;
import com.ibm.rcp.editor.addin.monitor.IContentModifyListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Monitor file modification and upate the file content to remote repository
 */
public class FileContentSynchronizer implements IContentModifyListener {

    private static final Logger LOGGER = Logger.getLogger(FileContentSynchronizer.class.toString());

    /**
     * The same service instance receives every upload that this listener handles.
     */
    private IRepositoryService repositoryService;

    public FileContentSynchronizer(IRepositoryService repositoryService) {
        this.repositoryService = repositoryService;

    }

    /**
     * Uploads the modified file content to the repository.
     * 
     * @param uri
     * @param file
     */
    public void contentModified(URI uri, File file) {

        // Both failure kinds are logged as warnings and absorbed, so the caller of contentModified
        // never sees an exception.
        try {
            FileInputStream fis = new FileInputStream(file);
            // The inner try closes the stream even when save throws, so the file handle is
            // released before the outer catch logs.
            try {
                this.repositoryService.save(uri, fis);
            } finally {
                fis.close();
            }
            // Success is logged only after save returned and the stream closed without an
            // IOException.
            LOGGER.info(NLS.bind(LogMessage.FileContentSynchronizer_File_Upload_Success, uri
                    .getPath()));

        } catch (FileNotFoundException fe) {
            // there is no correct action
            LOGGER.log(Level.WARNING, LogMessage.FileContentSynchronizer_File_Upload_Failed_FileNotFound,
                    fe);

        } catch (IOException ie) {
            // there is no correct action
            LOGGER.log(Level.WARNING, LogMessage.FileContentSynchronizer_File_Upload_Failed_IO_Error, ie);

        }

    }
}
