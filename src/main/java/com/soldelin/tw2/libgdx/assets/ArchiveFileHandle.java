package com.soldelin.tw2.libgdx.assets;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file inside a zip archive, e.g. an atlas of the downloaded texture pack. Its children,
 * siblings and parent are files of the same archive, so an atlas finds its images beside it.
 */
public class ArchiveFileHandle extends FileHandle {
    private final ZipFile archive;
    private final ZipEntry archiveEntry;

    /**
     * @param fileName the path inside the archive, with '/' between folders
     */
    public ArchiveFileHandle(ZipFile archive, String fileName) {
        this(archive, new File(fileName.replace('\\', '/')));
    }

    public ArchiveFileHandle(ZipFile archive, File file) {
        super(file, FileType.Classpath);
        this.archive = archive;
        this.archiveEntry = archive.getEntry(path());
    }

    @Override
    public FileHandle child(String name) {
        return new ArchiveFileHandle(archive, file.getPath().length() == 0 ? new File(name) : new File(file, name));
    }

    @Override
    public FileHandle sibling(String name) {
        if (file.getPath().length() == 0) {
            throw new GdxRuntimeException("Cannot get the sibling of the root.");
        }
        return new ArchiveFileHandle(archive, new File(file.getParent(), name));
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        return new ArchiveFileHandle(archive, parent == null ? new File("") : parent);
    }

    @Override
    public InputStream read() {
        if (archiveEntry == null) {
            throw new GdxRuntimeException("File not found in archive: " + path());
        }
        try {
            return archive.getInputStream(archiveEntry);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file from archive: " + path(), e);
        }
    }

    @Override
    public boolean exists() {
        return archiveEntry != null;
    }

    @Override
    public long length() {
        return archiveEntry == null ? 0 : archiveEntry.getSize();
    }
}
