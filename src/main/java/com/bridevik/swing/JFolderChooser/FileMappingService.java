package com.bridevik.swing.JFolderChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * The products that offer their own groups of photos to the file choosers (for example the web
 * galleries, each gallery a favourite folder of its photos) register a mapper here.
 */
public class FileMappingService {
	private static final FileMappingService instance = new FileMappingService();
	private final List<FileMapper> mappers = new ArrayList<FileMapper>();

	/** A named group of photo groups: each group's name and its photos. */
	public interface FileMapper {
	}

	public static FileMappingService getInstance() {
		return instance;
	}

	public synchronized void registerMapper(FileMapper mapper) {
		if (!mappers.contains(mapper)) mappers.add(mapper);
	}
}
