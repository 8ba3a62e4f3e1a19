/*
 * Serves as the delegate behind the launch type: every launch fails at once with an error status
 * that carries a fixed message, in any mode. It also turns a typed project name into a Java
 * project, or into null.
 */
package edu.ncsu.muclipse.launch;

import edu.ncsu.muclipse.MuClipsePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * This is the delegate of the launch configuration type. The run of the mutants is not part of
 * this plugin, so a launch only reports that.
 */
public class MutantsLaunchConfigType extends LaunchConfigurationDelegate {

	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// Throwing a CoreException makes the launch fail, and the status message is reported to
		// the user.
		throw new CoreException(new Status(IStatus.ERROR, "edu.ncsu.muclipse",
				"Running the mutants is not part of this plug-in."));
	}

	/**
	 * Returns the Java project of that name, or null when the workspace has none.
	 */
	public static IJavaProject getJavaProject(String projectName) {
		try {
			IJavaProject javaProject = JavaCore.create(MuClipsePlugin
					.getProject(projectName));
			// JavaCore.create always gives a handle; exists is false for a project that is not
			// there, so a name such as ghost gives null.
			if (javaProject.exists())
				return javaProject;
		} catch (IllegalArgumentException iae) {
			// "" and other names that cannot be a project's
		}
		return null;
	}
}
