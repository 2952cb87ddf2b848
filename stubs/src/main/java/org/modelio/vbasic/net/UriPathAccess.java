// Stand-in for the host program: gives a local file for a URI, downloading it when needed.
package org.modelio.vbasic.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A local file for a URI: the file itself for a file URI or a plain path, otherwise a temporary
 * copy that {@link #close()} deletes.
 */
public class UriPathAccess implements AutoCloseable {
    private final Path path;

    private final boolean temporary;

    /**
     * @param uri the URI to access.
     * @param authData authentication data, unused by the stand-in.
     * @throws IOException when a remote resource cannot be copied.
     */
    public UriPathAccess(URI uri, Object authData) throws IOException {
        if (uri.getScheme() == null) {
            this.path = Paths.get(uri.getPath());
            this.temporary = false;
        } else if ("file".equals(uri.getScheme())) {
            this.path = Paths.get(uri);
            this.temporary = false;
        } else {
            this.path = Files.createTempFile("uri", ".tmp");
            this.temporary = true;
            try (InputStream in = uri.toURL().openStream()) {
                Files.copy(in, this.path, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * @return the local file.
     */
    public Path getPath() {
        return this.path;
    }

    @Override
    public void close() throws IOException {
        if (this.temporary) {
            Files.deleteIfExists(this.path);
        }
    }
}
