/*
 * Builds the launch configuration dialog for running tests against mutants: a tab group of two
 * custom tabs plus the standard Java classpath, JRE, source lookup, environment and common tabs.
 * The first tab holds text fields for a project, a mutants output folder, classes, source and
 * testset folders, a target class and a test. Each field has a Browse button whose dialog writes
 * its choice back into that field. The second tab holds a timeout slider and two mutant-kind check
 * boxes. In each custom tab an edit runs validatePage, which sets or clears the tab's error
 * message, and isValid just reports whether that message is null; setDefaults, initializeFrom and
 * performApply move widget values to and from the same configuration attribute keys.
 */
package edu.ncsu.muclipse.launch;

import edu.ncsu.muclipse.FileLabelProvider;
import edu.ncsu.muclipse.FileTreeContentProvider;
import edu.ncsu.muclipse.FileViewerSorter;
import edu.ncsu.muclipse.MuClipseConstants;
import edu.ncsu.muclipse.MuClipsePlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaLaunchTab;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Supplies the tab set through createTabs; the two nested tabs are created fresh there and read or
 * write configuration attributes only in setDefaults, initializeFrom and performApply.
 */
public class TestsLaunchConfigGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * Tab named Directories whose seven text fields map one to one onto seven configuration
	 * attributes; the private constructor leaves creation to the enclosing class.
	 */
	static class MuClipseDirectories extends JavaLaunchTab {
		/**
		 * Project name as typed; the browse dialogs and getJavaProject trim it when they resolve
		 * the project, while the validation methods use it untrimmed.
		 */
		Text txtProject;
		/**
		 * Mutants output folder relative to the project; chooseMutantRoot roots its dialog here,
		 * so the target class field depends on this value.
		 */
		Text txtOutput;
		/**
		 * Classes, source and testset folders relative to the project; validatePage checks that
		 * each exists, and the testset folder is also the root of the test file dialog.
		 */
		Text txtSelectedFolderClasses;
		Text txtSelectedFolderSource;
		Text txtSelectedFolderTest;
		/**
		 * Filled by browseMutantsClicked with the chosen folder's path relative to the output
		 * folder; validatePage does not check it.
		 */
		Text txtTargetClass;

		/**
		 * Filled by the test dialog with a file path relative to the project; saved under
		 * WHICH_TEST and, like the target class, not validated.
		 */
		Text txtSelectedTest;

		/**
		 * Reassigned by each folder block and by the target class and test rows, so after
		 * createControl it refers to the test row's button; the listeners capture their own target
		 * fields and never read this field.
		 */
		Button btnBrowseFolder;
		/**
		 * Kept so validatePage can enable it only while the project field names an existing
		 * project, since the output dialog is rooted in that project.
		 */
		private Button btnBrowseOutput;

		private MuClipseDirectories() {
		}

		/**
		 * Lays the widgets on a three-column grid: every block adds a label, text box and Browse
		 * button per row, and insertEmpty adds a blank full-width row, so the call order here is
		 * the top-to-bottom order of the rows.
		 */
		public void createControl(Composite parent) {
			Composite comp = new Composite(parent, SWT.NONE);

			setControl(comp);
			GridLayout topLayout = new GridLayout();
			topLayout.numColumns = 3;
			comp.setLayout(topLayout);

			insertEmpty(comp);
			createProjectBlock(comp);
			insertEmpty(comp);
			createClassesFolderBlock(comp);
			createSourceFolderBlock(comp);
			createTestFolderBlock(comp);
			insertEmpty(comp);
			createTargetClass(comp);
			createSelectedTest(comp);
			Dialog.applyDialogFont(comp);
		}

		/**
		 * A label spanning all three columns acts as a spacer row; a smaller span would shift the
		 * cells of the following row.
		 */
		private static void insertEmpty(Composite comp) {
			Label label = new Label(comp, SWT.NONE);
			setLayoutSpan(label, 3);
		}

		public Image getImage() {
			return JavaUI.getSharedImages().getImage(
					ISharedImages.IMG_OBJS_EMPTY_PACKAGE);
		}

		/**
		 * Helper method to set the horzontalSpan of the given component's
		 * layoutdata.
		 */
		private static void setLayoutSpan(Control control, int span) {
			// Each of these layout helpers installs a fresh GridData, so applying two of them to
			// one control keeps only the later setting.
			GridData gd = new GridData();
			gd.horizontalSpan = span;
			control.setLayoutData(gd);
		}

		private static void setButtonGridData(Button button) {
			GridData gridData = new GridData();
			button.setLayoutData(gridData);
		}

		/**
		 * An indent of 0, as the target class and test labels pass, is the GridData default, so
		 * for them the call just installs plain default layout data.
		 */
		private static void setLayoutIndent(Control control, int indent) {
			GridData gd = new GridData();
			gd.horizontalIndent = indent;
			control.setLayoutData(gd);
		}

		/**
		 * Adds the Classes Folder row; edits revalidate the whole page and Browse fills the text
		 * box through the shared folder dialog. The source and testset rows repeat this pattern
		 * with their own fields.
		 */
		private void createClassesFolderBlock(Composite parent) {
			// Label
			Label lblFolder = new Label(parent, SWT.NONE);
			lblFolder.setText("Classes Folder");

			// Text box
			txtSelectedFolderClasses = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtSelectedFolderClasses
					.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtSelectedFolderClasses.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}

			});
			// Browse button
			btnBrowseFolder = new Button(parent, SWT.PUSH);
			btnBrowseFolder.setText("Browse...");
			setButtonGridData(btnBrowseFolder);
			btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseFolderClicked(txtSelectedFolderClasses);
				}
			});
		}

		private void createSourceFolderBlock(Composite parent) {
			// Label
			Label lblFolder = new Label(parent, SWT.NONE);
			lblFolder.setText("Source Folder");

			// Text box
			txtSelectedFolderSource = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtSelectedFolderSource
					.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtSelectedFolderSource.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});
			// Browse button
			btnBrowseFolder = new Button(parent, SWT.PUSH);
			btnBrowseFolder.setText("Browse...");
			setButtonGridData(btnBrowseFolder);
			btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseFolderClicked(txtSelectedFolderSource);
				}
			});
		}

		private void createTestFolderBlock(Composite parent) {
			// Label
			Label lblFolder = new Label(parent, SWT.NONE);
			lblFolder.setText("Testset Folder");

			// Text box
			txtSelectedFolderTest = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtSelectedFolderTest.setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			// Initial text only; initializeFrom overwrites it with the stored value or the
			// TESTSET_PATH default.
			txtSelectedFolderTest.setText("testset/");
			txtSelectedFolderTest.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});

			// Browse button
			btnBrowseFolder = new Button(parent, SWT.PUSH);
			btnBrowseFolder.setText("Browse...");
			setButtonGridData(btnBrowseFolder);
			btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseFolderClicked(txtSelectedFolderTest);
				}
			});
		}

		private void createSelectionBlock(Composite comp) {
		}

		/**
		 * Creates the top block of widgets which holds the project and output
		 * folder entry fields.
		 * 
		 * @param parent
		 *            the parent <code>Composite</code>
		 */
		private void createProjectBlock(Composite parent) {
			// Project label
			Label lblProject = new Label(parent, SWT.NONE);
			lblProject.setText("Project");

			// Project text box
			txtProject = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtProject.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});
			// Project browse button
			Button btnBrowseProject = new Button(parent, SWT.PUSH);
			btnBrowseProject.setText("Browse...");
			setButtonGridData(btnBrowseProject);
			btnBrowseProject.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseProjectClicked();
				}
			});
			// Output folder label
			Label lblOutput = new Label(parent, SWT.NONE);
			lblOutput.setText("Mutants Output");

			// Output folder text box
			txtOutput = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtOutput.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Initial text only; initializeFrom overwrites it with the stored value or the
			// MUTANT_HOME default.
			txtOutput.setText("result/");
			txtOutput.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});
			// Output folder browse button
			this.btnBrowseOutput = new Button(parent, SWT.PUSH);
			this.btnBrowseOutput.setText("Browse...");
			setButtonGridData(btnBrowseOutput);
			btnBrowseOutput.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseOutputClicked();
				}
			});
		}

		/*
		 * Returns true if the folder exists in the project, false otherwise.
		 * Puts up status msgs too
		 */
		private boolean validateFolderExists(String folderName, String errMessage) {
			// A null or empty name is reported with the caller's message; a non-empty name is
			// looked up as a folder inside the project currently typed in the project field, so
			// changing the project changes the outcome for all four folders.
			if (isEmptyString(folderName)) {
				setErrorMessage(errMessage);
				return false;
			}
			try {
				IProject project = MuClipsePlugin.getProject(txtProject
						.getText());

				// The name is taken relative to the project, so "result/" in project proj checks
				// /proj/result.
				IFolder folder = project.getFolder(folderName);
				if (folder.exists()) {
					return true;
				}

				setErrorMessage("Folder " + folderName + " does not exist");
				return false;

			} catch (IllegalArgumentException iae) {
				return false;
			}
		}

		/*
		 * Just returns whether the string is empty or not
		 */
		private static boolean isEmptyString(String string) {
			if (string == null || string.equals("")) {
				return true;
			}
			return false;
		}

		/*
		 * Set an error message saying its not valid
		 */
		private boolean validateProject(String projectName) {
			// Same pattern as validateFolderExists: an empty name gets the fixed "does not exist"
			// text, a name not resolving to an existing project gets a message naming it, and an
			// IllegalArgumentException fails without a message.
			if (isEmptyString(projectName)) {
				setErrorMessage("Project does not exist!");
				return false;
			}

			try {
				IProject project = MuClipsePlugin.getProject(projectName);

				if (project.exists()) {
					return true;
				}

				setErrorMessage("Project " + projectName + " does not exist");
				return false;
			} catch (IllegalArgumentException iae) {
				return false;
			}

		}

		/**
		 * Open a dialog that lets the user choose a Java project.
		 */
		final void browseProjectClicked() {
			// A cancelled dialog returns null and leaves the field unchanged; otherwise setting
			// the text fires the modify listener and so revalidates.
			IJavaProject selectedProject = chooseJavaProject();

			if (selectedProject != null) {
				txtProject.setText(selectedProject.getElementName());
			}
		}

		final void browseOutputClicked() {
			String folder = chooseFolder();
			if (folder != null) {
				txtOutput.setText(folder);
			}
		}

		/**
		 * Shared by the classes, source and testset rows: the caller passes the text box that
		 * receives the chosen folder.
		 */
		final void browseFolderClicked(Text boxToSet) {
			String folder = chooseFolder();
			if (folder != null) {
				boxToSet.setText(folder);
			}
		}

		final void browseMutantsClicked() {
			// Fills the target class field from a folder chosen below the output folder.
			String folder = chooseMutantRoot();
			if (folder != null) {
				txtTargetClass.setText(folder);
			}
		}

		final void browseFileClicked(Text boxToSet, Object rootDirectory) {
			String file = chooseFile(rootDirectory);
			if (file != null) {
				boxToSet.setText(file);
			}
		}

		/**
		 * The validator is built for files only and without multiple selection, so the first
		 * result is the single chosen file.
		 */
		private String chooseFile(Object rootDirectory) {

			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
					getShell(), new FileLabelProvider(),
					new FileTreeContentProvider(false));
			dialog.setAllowMultiple(true);
			dialog.setTitle("MuClipse");
			dialog.setMessage("Select a java class");
			dialog.setInput(rootDirectory);
			dialog
					.setValidator(new TypedElementSelectionValidator(
							new Class[] { IFile.class }, false));

			// open the dialog and get the result if the user did not cancel
			if (dialog.open() == Window.OK) {
				IResource rc = (IResource) dialog.getFirstResult();

				return rc.getFullPath().removeFirstSegments(1).toString();
			}
			return null;
		}

		/**
		 * Create the row used to choose the class we want to test
		 */
		private void createTargetClass(Composite parent) {
			// Label
			Label lblFolder = new Label(parent, SWT.NONE);
			lblFolder.setText("Target Class");
			setLayoutIndent(lblFolder, 0);

			// Text box
			txtTargetClass = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtTargetClass
					.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtTargetClass.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});

			// Browse button
			this.btnBrowseFolder = new Button(parent, SWT.PUSH);
			this.btnBrowseFolder.setText("Browse...");
			setButtonGridData(btnBrowseFolder);
			btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseMutantsClicked();
				}
			});
		}

		/**
		 * Adds the Test row; its dialog is rooted in the testset folder, but the returned path is
		 * relative to the project, not to that folder.
		 */
		private void createSelectedTest(Composite parent) {
			// Label
			Label lblFolder = new Label(parent, SWT.NONE);
			lblFolder.setText("Test");
			setLayoutIndent(lblFolder, 0);

			// Text box
			txtSelectedTest = new Text(parent, SWT.SINGLE | SWT.BORDER);
			txtSelectedTest
					.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtSelectedTest.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validatePage();
				}
			});

			// Browse button
			this.btnBrowseFolder = new Button(parent, SWT.PUSH);
			this.btnBrowseFolder.setText("Browse...");
			setButtonGridData(btnBrowseFolder);
			btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
				// Project and testset folder are resolved from the current field text at click
				// time; the project name is trimmed but the folder text is used as typed.
				public void widgetSelected(SelectionEvent evt) {
					// browse inside the project's testset folder
					browseFileClicked(txtSelectedTest, MuClipsePlugin
							.getProject(txtProject.getText().trim())
							.getFolder(txtSelectedFolderTest.getText()));
				}
			});
		}

		private String chooseFolder() {
			// Trimmed so spaces around a typed project name still find the project.
			String projectName = txtProject.getText().trim();
			IProject project = MuClipsePlugin.getProject(projectName);
			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
					getShell(), new FileLabelProvider(),
					new FileTreeContentProvider(true));
			// Single selection, with a validator that accepts only a folder.
			dialog.setAllowMultiple(false);
			dialog.setTitle("MuClipse");
			dialog.setMessage("Select a folder");
			dialog.setSorter(new FileViewerSorter());
			dialog.setInput(project);
			dialog.setValidator(new TypedElementSelectionValidator(
					new Class[] { IFolder.class }, false));

			// open the dialog and get the result if the user did not cancel
			if (dialog.open() == Window.OK) {
				IResource rc = (IResource) dialog.getFirstResult();
				if (rc != null) {
					// The project segment is removed, so /proj/bin becomes bin, the
					// project-relative form all the folder fields hold.
					return rc.getFullPath().removeFirstSegments(1).toString();
				}
			}
			return null;
		}

		/**
		 * Opens a folder tree rooted at the output folder of the typed project and returns the
		 * chosen folder relative to that output folder, or null on cancel or an empty selection.
		 */
		private String chooseMutantRoot() {
			String projectName = txtProject.getText().trim();
			IFolder outputFolder = MuClipsePlugin.getProject(projectName).getFolder(
					txtOutput.getText());
			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
					getShell(), new FileLabelProvider(),
					new FileTreeContentProvider(true));
			dialog.setAllowMultiple(false);
			dialog.setTitle("MuClipse");
			dialog.setMessage("Select a mutated class");
			dialog.setInput(outputFolder);
			dialog.setValidator(new TypedElementSelectionValidator(
					new Class[] { IFolder.class }, false));

			// open the dialog and get the result if the user did not cancel
			if (dialog.open() == Window.OK) {
				IResource rc = (IResource) dialog.getFirstResult();
				if (rc != null) {
					// The project and the output folder are dropped. With the default "result/"
					// output, "/proj/result/pkg.Foo" becomes "pkg.Foo".
					return rc.getFullPath().removeFirstSegments(
							outputFolder.getFullPath().segmentCount()).toString();
				}
			}
			return null;
		}

		private IJavaProject chooseJavaProject() {

			IJavaProject[] projects;
			try {
				// Offers every Java project in the workspace as a choice.
				projects = JavaCore.create(
						MuClipsePlugin.getWorkspaceRoot())
						.getJavaProjects();
			} catch (JavaModelException e) {
				// On a model failure the dialog still opens, with an empty list.
				projects = new IJavaProject[0];
			}

			ILabelProvider labelProvider = new JavaElementLabelProvider(
					JavaElementLabelProvider.SHOW_DEFAULT);
			ElementListSelectionDialog dialog = new ElementListSelectionDialog(
					getShell(), labelProvider);
			dialog.setTitle("MuClipse");
			dialog.setMessage("Select a Project");
			dialog.setElements(projects);
			// Preselects the project currently named in the field when it resolves to a Java
			// project.
			IJavaProject javaProject = getJavaProject();
			if (javaProject != null) {
				dialog.setInitialSelections(new Object[] { javaProject });
			}
			if (dialog.open() == Window.OK) {
				return (IJavaProject) dialog.getFirstResult();
			}
			return null;
		}

		private IJavaProject getJavaProject() {
			String projectName = txtProject.getText().trim();
			return MutantsLaunchConfigType.getJavaProject(projectName);
		}

		public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {

			// With a Java element in context, initializeJavaProject fills in its project;
			// otherwise the project name starts empty. The four folder attributes then get their
			// constant defaults, while target class and test stay unset, which initializeFrom
			// reads as empty.
			IJavaElement javaElement = getContext();
			if (javaElement != null) {
				initializeJavaProject(javaElement, configuration);
			} else {
				configuration.setAttribute(
						IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
						""); //$NON-NLS-1$
			}

			configuration.setAttribute(MuClipseConstants.MUTANTS,
					MuClipseConstants.MUTANT_HOME);
			configuration.setAttribute(MuClipseConstants.TESTS,
					MuClipseConstants.TESTSET_PATH);
			configuration.setAttribute(MuClipseConstants.CLASSES,
					MuClipseConstants.CLASS_PATH);
			configuration.setAttribute(MuClipseConstants.SOURCE,
					MuClipseConstants.SRC_PATH);
		}

		public void initializeFrom(ILaunchConfiguration configuration) {
			try {
				// Reads each attribute with the same default setDefaults writes, so a
				// configuration lacking an attribute shows the default. Each setText fires a
				// modify listener, so validatePage also runs on partly filled fields during this
				// sequence.
				txtProject
						.setText(configuration.getAttribute(
								IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
								""));
				txtOutput.setText(configuration.getAttribute(
						MuClipseConstants.MUTANTS, MuClipseConstants.MUTANT_HOME));
				txtSelectedFolderClasses.setText(configuration.getAttribute(
						MuClipseConstants.CLASSES, MuClipseConstants.CLASS_PATH));
				txtSelectedFolderSource.setText(configuration.getAttribute(
						MuClipseConstants.SOURCE, MuClipseConstants.SRC_PATH));
				txtSelectedFolderTest.setText(configuration.getAttribute(
						MuClipseConstants.TESTS, MuClipseConstants.TESTSET_PATH));
				txtTargetClass.setText(configuration.getAttribute(
						MuClipseConstants.CLASSCHOICE, ""));
				txtSelectedTest.setText(configuration.getAttribute(
						MuClipseConstants.WHICH_TEST, ""));

				// Runs once more after every field is filled so the final message reflects the
				// whole page rather than the partial state the listener calls saw.
				validatePage();
			} catch (CoreException e) {
				// A failed read leaves the fields filled so far in place and skips the final
				// validation.
				e.printStackTrace();
			}
		}

		public void performApply(ILaunchConfigurationWorkingCopy configuration) {
			// Writes the field texts exactly as shown, untrimmed, under the same keys
			// initializeFrom reads.
			configuration
					.setAttribute(
							IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
							txtProject.getText());
			configuration.setAttribute(MuClipseConstants.MUTANTS,
					txtOutput.getText());
			configuration.setAttribute(MuClipseConstants.TESTS,
					txtSelectedFolderTest.getText());
			configuration.setAttribute(MuClipseConstants.CLASSES,
					txtSelectedFolderClasses.getText());
			configuration.setAttribute(MuClipseConstants.SOURCE,
					txtSelectedFolderSource.getText());
			configuration.setAttribute(MuClipseConstants.CLASSCHOICE,
					txtTargetClass.getText());
			configuration.setAttribute(MuClipseConstants.WHICH_TEST,
					txtSelectedTest.getText());
		}

		/*
		 * Just a bunch of error checking to set the error message text
		 */
		final void validatePage() {

			// Clears the previous messages first, so only failures found in this pass are shown.
			setDirty(false);
			setMessage(null);
			setErrorMessage(null);

			// Each failing check overwrites the error message, so the last failure wins: with an
			// empty output folder and an empty project, the project message is the one shown.
			validateFolderExists(txtOutput.getText(),
					"Please specify an output folder");
			validateFolderExists(txtSelectedFolderClasses
					.getText(), "Please specify a .classes folder");
			validateFolderExists(txtSelectedFolderSource
					.getText(), "Please specify a source (.java) folder");
			validateFolderExists(txtSelectedFolderTest.getText(),
					"Please specify a testset folder");

			// The output Browse button works only with an existing project, since chooseFolder
			// roots its tree there; the other Browse buttons stay enabled.
			boolean projectSet = validateProject(txtProject.getText());
			if (projectSet)
				btnBrowseOutput.setEnabled(true);
			else
				btnBrowseOutput.setEnabled(false);

			// Asks the dialog to refresh, which is when it consults isValid and shows the new
			// message.
			updateLaunchConfigurationDialog();
		}

		public String getName() {
			return "Directories";
		}

		/**
		 * Ignores the configuration passed in and reports the outcome of the last validatePage run
		 * on this tab.
		 */
		public boolean isValid(ILaunchConfiguration launchConfig) {
			if (getErrorMessage() == null)
				return true;
			else
				return false;
		}
	}

	/**
	 * Tab named Testing Options that stores a timeout and a mutant-kind level; the slider, its
	 * label and the two check boxes carry its logic.
	 */
	static class MuClipseTests extends JavaLaunchTab {

		Label lblFile;

		Label timeout;

		Button btnBrowseFile;

		/**
		 * Source of the saved timeout; the timeout label mirrors it for display.
		 */
		Slider slid;
		Button classlevel;
		Button traditional;

		private MuClipseTests() {
		}

		/**
		 * Only createTimeout builds widgets, all inside one group in the first of two columns.
		 */
		public void createControl(Composite parent) {
			Composite comp = new Composite(parent, SWT.NONE);
			setControl(comp);
			comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

			// setLayout information for comp
			GridLayout topLayout = new GridLayout();
			topLayout.numColumns = 2;
			comp.setLayout(topLayout);

			createTimeout(comp);
			Dialog.applyDialogFont(comp);
		}

		public Image getImage() {
			return JavaUI.getSharedImages().getImage(
					ISharedImages.IMG_OBJS_DEFAULT);
		}

		/* Create the timeout slider */
		private void createTimeout(Composite comp) {

			// The group stacks slider, value label and both check boxes in a one-column grid.
			Group slidgrp = new Group(comp, SWT.SHADOW_ETCHED_IN);
			setLayoutSpan(slidgrp, 1);

			slidgrp.setText("Timeout period (ms)");
			slidgrp.setLayout(new GridLayout());
			slid = new Slider(slidgrp, SWT.HORIZONTAL);
			timeout = new Label(slidgrp, SWT.NONE);

			// Shown until initializeFrom replaces it with the stored timeout.
			timeout.setText("5000");
			// The arguments are, in order: selection, minimum, maximum, thumb, increment and page
			// increment. The largest selection is the maximum less the thumb, 5000. The stored
			// timeout is read back from the slider, not from the label.
			slid.setValues(5000, 500, 5500, 500, 500, 1000);
			// Each move copies the slider value into the label and revalidates; arrows step by 500
			// and page clicks by 1000 within 500 to 5000.
			slid.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int val = slid.getSelection();
					timeout.setText("" + val);
					validatePage();
				}
			});

			// Toggling either box revalidates, since at least one must be checked.
			traditional = new Button(slidgrp, SWT.CHECK);
			traditional.setText("Test Traditional Mutants");
			traditional.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					validatePage();
				}
			});
			classlevel = new Button(slidgrp, SWT.CHECK);
			classlevel.setText("Test Class-Level Mutants");
			classlevel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					validatePage();
				}
			});
		}

		private String chooseFile() {
			return chooseFile(false);
		}

		private String chooseFile(boolean multiple) {
			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
					getShell(), new FileLabelProvider(),
					new FileTreeContentProvider(false));
			dialog.setAllowMultiple(multiple);
			dialog.setTitle("Choose file");
			dialog.setSorter(new FileViewerSorter());
			if (multiple) {
				String hint = "Select resources. " + "Press CTRL or SHIFT to "
						+ "select multiple resources.";
				dialog.setMessage(hint);
				dialog.setValidator(new TypedElementSelectionValidator(
						new Class[] { IFile.class, IFolder.class }, true));
				if (dialog.open() == Window.OK) {
					Object[] results = dialog.getResult();
					StringBuffer ret = new StringBuffer();
					if (results != null) {
						for (int i = 0; i < results.length; i++) {
							IResource rc = (IResource) results[i];
							ret
									.append(rc.getFullPath().removeFirstSegments(
											1));
							ret.append(";");
						}
						return ret.toString();
					}
				}
			} else {
				dialog.setMessage("Select a .class file");
				dialog.setValidator(new TypedElementSelectionValidator(
						new Class[] { IFile.class }, false));

				// open the dialog and get the result if the user did not cancel
				if (dialog.open() == Window.OK) {
					IResource rc = (IResource) dialog.getFirstResult();
					if (rc != null) {
						return rc.getFullPath().removeFirstSegments(1)
								.toString();
					}
				}
			}
			return null;
		}

		private static void insertEmpty(Composite comp) {
			Label label = new Label(comp, SWT.NONE);
			setLayoutSpan(label, 3);
		}

		private static void setLayoutSpan(Control control, int span) {
			GridData gd = new GridData();
			gd.horizontalSpan = span;
			control.setLayoutData(gd);
		}

		private static void setButtonGridData(Button button) {
			GridData gridData = new GridData();
			button.setLayoutData(gridData);
		}

		private static void setLayoutIndent(Control control, int indent) {
			GridData gd = new GridData();
			gd.horizontalIndent = indent;
			control.setLayoutData(gd);
		}

		private static void setTop(Control control) {
			GridData gd = new GridData();
			control.setLayoutData(gd);
		}

		/*
		 * Just returns whether the string is empty or not
		 */
		private static boolean isEmptyString(String string) {
			if (string == null || string.equals("")) {
				return true;
			}
			return false;
		}

		/*
		 * Gets all the test sets
		 */
		String[] getTestSetNames(String testDir) {
			File dir = new File(testDir).getAbsoluteFile();
			return dir.list();
		}

		/**
		 * Defaults are a 5000 ms timeout and level 3, meaning both mutant kinds.
		 */
		public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
			configuration.setAttribute(MuClipseConstants.TIMEOUT,
					5000);
			configuration.setAttribute(MuClipseConstants.TESTLEVEL, 3);
		}

		public void initializeFrom(ILaunchConfiguration configuration) {

			try {
				// Decodes the level as bits: 1 is class-level, 2 traditional, 3 both. For 2,
				// traditional is checked (2 > 1) and class-level is not; for 0 neither is, and
				// validatePage then sets its error.
				int testlevel = configuration.getAttribute(
						MuClipseConstants.TESTLEVEL, 3);
				traditional.setSelection(testlevel > 1);
				classlevel.setSelection(testlevel == 1 || testlevel == 3);

				int timeout = configuration.getAttribute(
						MuClipseConstants.TIMEOUT, 5000);
				// SWT clamps the selection to 500..5000 while the label shows the stored number as
				// is: a stored 8000 puts the slider at 5000 under a label reading 8000, and
				// performApply would then save 5000.
				slid.setSelection(timeout);
				this.timeout.setText("" + timeout);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			// Outside the try so the check-box rule is applied even when reading the attributes
			// failed.
			validatePage();
		}

		/*
		 * Just a bunch of error checking to set the error message text
		 */
		final void validatePage() {

			setDirty(false);
			setMessage(null);
			setErrorMessage(null);
			// The one rule this tab enforces: having no mutant kind selected is an error.
			if (!traditional.getSelection() && !classlevel.getSelection())
				setErrorMessage("Select a type of mutant to test.");

			updateLaunchConfigurationDialog();
		}

		public void performApply(ILaunchConfigurationWorkingCopy configuration) {
			
			// Encodes the boxes into the level: class-level adds 1 and traditional adds 2, so both
			// give 3 and neither gives 0, matching the decoding in initializeFrom.
			int testlevel = 0;
			if (classlevel.getSelection())
				testlevel += 1;
			if (traditional.getSelection())
				testlevel += 2;
			
			// The slider, not the label, supplies the saved timeout.
			configuration.setAttribute(MuClipseConstants.TIMEOUT, slid
					.getSelection());
			configuration.setAttribute(MuClipseConstants.TESTLEVEL,
					testlevel);
		}

		public String getName() {
			return "Testing Options";
		}

		public boolean isValid(ILaunchConfiguration launchConfig) {
			if (getErrorMessage() == null)
				return true;
			else
				return false;
		}

	}

	/**
	 * Array order is tab order in the dialog, so Directories comes first; mode is not read, so
	 * every launch mode gets the same seven tabs.
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {

		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new MuClipseDirectories(), new MuClipseTests(),
				new JavaClasspathTab(), new JavaJRETab(),
				new SourceLookupTab(), new EnvironmentTab(), new CommonTab() };
		setTabs(tabs);
	}

}
