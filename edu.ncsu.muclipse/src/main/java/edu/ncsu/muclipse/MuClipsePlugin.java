/*
 * Acts as the plugin's activator and turns project names typed in the launch tabs into workspace
 * handles. The lookup never checks that the project exists, so callers decide what a missing
 * project means.
 */
package edu.ncsu.muclipse;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the plugin's activator. It also finds the workspace projects that the launch tabs name
 * by their text.
 */
public class MuClipsePlugin extends AbstractUIPlugin {

	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Returns the handle of the named project, which need not exist. A name that cannot be a
	 * project's, such as "", throws an IllegalArgumentException.
	 */
	public static IProject getProject(String projectName) {
		return getWorkspaceRoot().getProject(projectName);
	}

	/**
	 * Returns the project's folder on disk.
	 */
	public static IPath getProjectPath(String projectName) {
		// For a project that does not exist getLocation gives null, and callers get that null
		// unchanged.
		return getProject(projectName).getLocation();
	}
}
