// Stand-in for the host program: gives the local file of a file URI.
package org.modelio.vbasic.net;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The local file of a file URI.
 */
public class UriPathAccess implements AutoCloseable {
    private final Path path;

    /**
     * @param uri the file URI to access.
     * @param authData authentication data, unused by the stand-in.
     * @throws IllegalArgumentException or java.nio.file.FileSystemNotFoundException when the URI
     *         is no file URI.
     */
    public UriPathAccess(URI uri, Object authData) {
        this.path = Paths.get(uri);
    }

    /**
     * @return the local file.
     */
    public Path getPath() {
        return this.path;
    }

    @Override
    public void close() {
        // Nothing is held open.
    }
}
