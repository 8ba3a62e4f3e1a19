/*
 * Puts folders, and anything else that is not a file, ahead of files in the browse trees.
 */
package edu.ncsu.muclipse;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This sorter puts folders before files. Within each, the viewer's labels, the names, give the
 * order.
 */
public class FileViewerSorter extends ViewerSorter {

	public int category(Object element) {
		// Categories are compared before labels.
		return element instanceof IFile ? 1 : 0;
	}
}
