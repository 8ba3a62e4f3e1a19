/*
 * Labels browse-dialog tree items with a resource's plain name, using the workbench's shared file
 * image for files and its folder image for everything else, projects included.
 */
package edu.ncsu.muclipse;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This provider shows a resource by its name, with the workbench's file or folder image.
 */
public class FileLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return ((IResource) element).getName();
	}

	public Image getImage(Object element) {
		// Shared images belong to the workbench, so nothing here creates or disposes them.
		return PlatformUI.getWorkbench().getSharedImages().getImage(
				element instanceof IFile ? ISharedImages.IMG_OBJ_FILE
						: ISharedImages.IMG_OBJ_FOLDER);
	}
}
