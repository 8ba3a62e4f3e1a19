/*
 * Supplies the tree content for the browse dialogs by listing a container's members, keeping only
 * folders when asked. The input's own members form the top level, and each expansion lists one
 * more level on demand.
 */
package edu.ncsu.muclipse;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * This provider gives the browse dialogs the tree below the project or folder that they get as
 * input: folders only, or folders and files.
 */
public class FileTreeContentProvider implements ITreeContentProvider {

	private final boolean foldersOnly;

	/**
	 * @param foldersOnly
	 *            true for folders, false for files and folders
	 */
	public FileTreeContentProvider(boolean foldersOnly) {
		this.foldersOnly = foldersOnly;
	}

	public Object[] getElements(Object inputElement) {
		// The input itself is not shown; its members are the top items.
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		// Files and other non-containers give an empty array, and so does a CoreException from
		// members.
		ArrayList<IResource> children = new ArrayList<IResource>();
		// A missing or closed container has no members, so it shows nothing.
		if (parentElement instanceof IContainer) {
			try {
				// Members keep the order that members returns, and any sorting is left to the
				// viewer.
				for (IResource member : ((IContainer) parentElement).members()) {
					if (!foldersOnly || member instanceof IFolder)
						children.add(member);
				}
			} catch (CoreException ignored) {
			}
		}
		return children.toArray();
	}

	public Object getParent(Object element) {
		return ((IResource) element).getParent();
	}

	public boolean hasChildren(Object element) {
		// The whole member list is built just to test for one child, so in folders-only mode a
		// folder holding only files shows no expander.
		return getChildren(element).length > 0;
	}
}
