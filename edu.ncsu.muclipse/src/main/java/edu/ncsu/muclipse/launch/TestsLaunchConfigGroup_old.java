/*
 * Supplies the launch dialog for a mutation-testing run: two custom tabs followed by the standard
 * Java classpath, JRE, source, environment and common tabs. The directories tab takes a project
 * name and folders relative to that project. It lists the subfolders of the mutant output folder
 * as target classes and the .class files under the testset folder as dotted test class names, and
 * stores the choices as launch attributes. The options tab holds a timeout slider and two
 * checkboxes, saved together as a bitmask test level. In each tab, widget listeners call
 * validatePage, which sets the error message that isValid later reads; initializeFrom fills the
 * widgets from a configuration and performApply writes them back.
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
import org.eclipse.core.runtime.IPath;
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
import org.eclipse.jdt.internal.ui.util.SWTUtil;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Tab group whose only job is to choose the tabs shown for this launch type.
 */
public class TestsLaunchConfigGroup_old extends AbstractLaunchConfigurationTabGroup {

    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        // The array order is the order of tabs in the dialog, so the two custom tabs come before
        // the standard Java ones.
        ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
                new MuClipseDirectories(),
                new MuClipseTests(),
                new JavaClasspathTab(),
                new JavaJRETab(),
                new SourceLookupTab(),
                new EnvironmentTab(),
                new CommonTab()
            };
        setTabs(tabs);
    }

    // class to display the configuration tab
    static class MuClipseDirectories extends JavaLaunchTab {
        /**
         * Project name; every folder field, folder browse dialog and file listing is resolved
         * relative to the project named here.
         */
        Text txtProject;
        /**
         * Mutant output folder relative to the project; its subfolders become the items of
         * mutantlist.
         */
        Text txtOutput;
        Text txtSelectedFolderClasses;
        Text txtSelectedFolderSource;
        /**
         * Testset folder relative to the project; the .class files under it become the items of
         * testlist.
         */
        Text txtSelectedFolderTest;
        /**
         * Reassigned by each of the three folder blocks, so after createControl it refers to the
         * testset row's button.
         */
        Button btnBrowseFolder;
        /**
         * Multi-select list of output subfolder names, saved as the ";"-joined CLASSCHOICE
         * attribute.
         */
        List mutantlist;
        /**
         * Single-select list of dotted test class names, saved as the WHICH_TEST attribute.
         */
        List testlist;
        Group selectionblock;
        private Button btnBrowseOutput;

        private MuClipseDirectories() {}

        /**
         * Lays out three-column rows of label, text field and Browse button. createSelectionBlock
         * must run before the two list builders, because they place their lists inside the group
         * it creates.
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
            createSelectionBlock(comp);
            createMutantList(comp);
            createTestListBlock(comp);
            Dialog.applyDialogFont(comp);
        }
        
        /**
         * An empty label spanning all three columns, used as a spacer row.
         */
        private static void insertEmpty(Composite comp) {
            Label label = new Label(comp, SWT.NONE);
            setLayoutSpan(label, 3);
        }

        public Image getImage() {
            return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_EMPTY_PACKAGE);
        }

        private static void setLayoutSpan(Control control, int span) {
            GridData gd= new GridData();
            gd.horizontalSpan= span;
            control.setLayoutData(gd);
        }

        /**
         * Gives the button a fresh GridData and then lets SWTUtil set its dimension hint.
         */
        private static void setButtonGridData(Button button) {
            GridData gridData = new GridData();
            button.setLayoutData(gridData);
            SWTUtil.setButtonDimensionHint(button);
        }

        private static void setLayoutIndent(Control control, int indent) {
            GridData gd= new GridData();
            gd.horizontalIndent= indent;
            control.setLayoutData(gd);
        }

        /**
         * Adds one row; editing the field revalidates, and Browse writes a project-relative folder
         * path into it, which fires the same modify listener.
         */
        private void createClassesFolderBlock(Composite parent) {
            Label lblFolder = new Label(parent, SWT.NONE);
            lblFolder.setText("Classes Folder");
            txtSelectedFolderClasses = new Text(parent, SWT.SINGLE|SWT.BORDER);
            txtSelectedFolderClasses.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            txtSelectedFolderClasses.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                    validatePage();
                }
            });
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
            Label lblFolder = new Label(parent, SWT.NONE);
            lblFolder.setText("Source Folder");
            txtSelectedFolderSource = new Text(parent, SWT.SINGLE|SWT.BORDER);
            txtSelectedFolderSource.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            txtSelectedFolderSource.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                    validatePage();
                }
            });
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
            Label lblFolder = new Label(parent, SWT.NONE);
            lblFolder.setText("Testset Folder");
            txtSelectedFolderTest = new Text(parent, SWT.SINGLE|SWT.BORDER);
            txtSelectedFolderTest.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // The default is set before the listener is attached, so no test list is built while
            // the controls are being created.
            txtSelectedFolderTest.setText("testset/");
            txtSelectedFolderTest.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                    validatePage();
                    // The test list is rebuilt from the project and testset folder on every
                    // keystroke, which also clears its selection.
                    composeTestList(txtSelectedFolderTest.getText(), txtProject.getText());
                }
            });
            btnBrowseFolder = new Button(parent, SWT.PUSH);
            btnBrowseFolder.setText("Browse...");
            setButtonGridData(btnBrowseFolder);
            btnBrowseFolder.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    browseFolderClicked(txtSelectedFolderTest);
                }
            });
        }
        
        /**
         * The group spans all three outer columns and has two inner columns; its two labels fill
         * the first row, so the two lists created next fall beneath them, targets on the left and
         * tests on the right.
         */
        private void createSelectionBlock(Composite comp) {
            selectionblock = new Group(comp, SWT.SHADOW_ETCHED_IN);
            selectionblock.setText("Point to the correct class names");
            GridLayout thelayout = new GridLayout();
            thelayout.numColumns = 2;
            thelayout.horizontalSpacing = 10;
            selectionblock.setLayout(thelayout);
            selectionblock.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            setLayoutSpan(selectionblock, 3);
            Label units = new Label(selectionblock, SWT.NONE);
            units.setText("Classes to Target");
            Label tests = new Label(selectionblock, SWT.NONE);
            tests.setText("Test to run");
        }

        private void createMutantList(Composite comp) {
            // SWT.MULTI lets several target classes be chosen at once.
            mutantlist = new List(selectionblock, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
            mutantlist.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e)
                    {}
                public void widgetSelected(SelectionEvent e) {
                    validatePage();
                }
            });
        }
        
        private void createTestListBlock(Composite comp) {
            // SWT.SINGLE allows exactly one test class.
            testlist = new List(selectionblock, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
            testlist.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e)
                {}
            public void widgetSelected(SelectionEvent e) {
                validatePage();
            }
        });
        }

        private void createProjectBlock(Composite parent) {
            Label lblProject = new Label(parent, SWT.NONE);
            lblProject.setText("Project");
            txtProject = new Text(parent, SWT.SINGLE|SWT.BORDER);
            txtProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            txtProject.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                    validatePage();
                    // Both lists depend on the project path, so a project change rebuilds both of
                    // them.
                    composeClassList(txtOutput.getText(), txtProject.getText());
                    composeTestList(txtSelectedFolderTest.getText(), txtProject.getText());
                }
            });
            Button btnBrowseProject = new Button(parent, SWT.PUSH);
            btnBrowseProject.setText("Browse...");
            setButtonGridData(btnBrowseProject);
            btnBrowseProject.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    browseProjectClicked();
                }
            });
            Label lblOutput = new Label(parent, SWT.NONE);
            lblOutput.setText("Mutants Output");
            txtOutput = new Text(parent, SWT.SINGLE|SWT.BORDER);
            txtOutput.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Set before the listener is attached, so createControl never lists the output folder.
            txtOutput.setText("result/");
            txtOutput.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                    validatePage();
                    composeClassList(txtOutput.getText(), txtProject.getText());
                }
            });
            btnBrowseOutput = new Button(parent, SWT.PUSH);
            btnBrowseOutput.setText("Browse...");
            setButtonGridData(btnBrowseOutput);
            btnBrowseOutput.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    browseOutputClicked();
                }
            });
        }
        /**
         * Resolves resultRoot against the project path, for example a project at /ws/Foo with
         * "result/" gives /ws/Foo/result, and adds each subdirectory name as an item. The previous
         * selection is saved and then reapplied, so items whose names still exist stay selected.
         */
        final void composeClassList(String resultRoot, String projectName) {
            IPath resultPath = MuClipsePlugin.getProjectPath(projectName).append(resultRoot);
            File resultDir = resultPath.toFile();
            // in case we're just changing the dir, we want to remember what we had
            String[] storeselection = mutantlist.getSelection();
            mutantlist.removeAll();
            // listFiles returns null when the folder is missing or is not a directory, which
            // leaves the list empty.
            File[] filelist = resultDir.listFiles();
            if (filelist != null) {
                for (int i = 0; i < filelist.length; i++) {
                    if (filelist[i].isDirectory())
                        mutantlist.add(filelist[i].getName());
                }
            }
            // The group is repacked only when there are items, so its size fits the new names.
            if (mutantlist.getItemCount() > 0)
            mutantlist.getParent().pack(true);
            mutantlist.setSelection(storeselection);
        }
        /**
         * Unlike composeClassList, this does not keep the previous selection, so a project or
         * testset change clears the chosen test.
         */
        final void composeTestList (String sourceRoot, String projectName) {
            IPath sourcePath = MuClipsePlugin.getProjectPath(projectName).append(sourceRoot);
            File sourceDir = sourcePath.toFile();
            testlist.removeAll();
            testListDescend(sourceDir, "");
            if (testlist.getItemCount() > 0)
                testlist.getParent().pack(true);
        }
        /**
         * Walks the folder recursively, with base gathering "/name" for each level. Example:
         * pkg/sub/FooTest.class gives base "/pkg/sub", then "/pkg/sub/FooTest.class", then
         * substring(1, index of ".class") gives "pkg/sub/FooTest", which becomes
         * "pkg.sub.FooTest". Files that don't end in .class are skipped.
         */
        private void testListDescend(File root, String base){
            File[] list = root.listFiles();
            if (list == null)
                return;
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory())
                    testListDescend(list[i], base + "/" + list[i].getName());
                else {
                    if (list[i].getName().endsWith(".class")) {
                        String thisone = base + "/" + list[i].getName();
                        thisone = thisone.substring(1, thisone.lastIndexOf(".class"));
                        thisone = thisone.replace('/', '.');
                        testlist.add(thisone);
                    }
                }
            }
        }
        
        /**
         * The result depends on both arguments and on the current project text, because the folder
         * is looked up inside that project. validatePage uses only the error message this sets and
         * ignores the returned boolean.
         */
        private boolean validateFolderExists(String folderName, String errMessage) {
            if (isEmptyString(folderName)) {
                this.setErrorMessage(errMessage);
                return false;
            }
            try
            {
                IProject project = MuClipsePlugin.getProject(txtProject.getText());
                IFolder folder = project.getFolder(folderName);
                // Reached only for a non-empty name; on a missing folder the message names it and
                // false is returned.
                if (folder.exists())
                    return true;
                else
                setErrorMessage("Folder " + folderName + " does not exist");
                    return false;
            }
            catch (IllegalArgumentException e)
            {
                return false;
            }
        }

        /**
         * Only null and "" count as empty; a string of spaces passes.
         */
        private static boolean isEmptyString(String string) {
            return(( string == null) || (string.equals("")) );
        }
        /**
         * Same checks as validateFolderExists, but on the project itself; it is used to enable the
         * output Browse button.
         */
        private boolean validateProject(String projectName) {
            if (isEmptyString(projectName)) {
                this.setErrorMessage("Project does not exist!");
                return false;
            }
            try
            {
                IProject project = MuClipsePlugin.getProject(projectName);
                if (project.exists())
                    return true;
                else
                setErrorMessage("Project " + projectName + " does not exist");
                    return false;
            }
            catch (IllegalArgumentException e)
            {
                return false;
            }
        }

        /**
         * On cancel the field is left alone. Otherwise setText fires the project listener, which
         * revalidates and rebuilds both lists.
         */
        final void browseProjectClicked() {
            IJavaProject selectedProject = chooseJavaProject();
            if (selectedProject == null) {
                return;
            }
            txtProject.setText(selectedProject.getElementName());
        }
        
        /**
         * A null result from chooseFolder means the dialog was cancelled, and the field keeps its
         * text.
         */
        final void browseOutputClicked() {
                String folder = chooseFolder();
                if (folder != null)
                txtOutput.setText(folder);
         }
        final void browseFolderClicked(Text boxToSet) {
                String folder = chooseFolder();
                if (folder != null)
                    boxToSet.setText(folder);
         }
        /**
         * Opens a folder tree rooted at the project named in the text field, with the validator
         * accepting exactly one IFolder. The leading project segment is stripped, so /Foo/result
         * becomes "result", matching how the fields are resolved against the project. Returns null
         * on cancel or no selection.
         */
        private String chooseFolder() {
            IProject project = MuClipsePlugin.getProject(txtProject.getText().trim());
            ElementTreeSelectionDialog dialog=
                new ElementTreeSelectionDialog( getShell(),
                        new FileLabelProvider(),
                        new FileTreeContentProvider(true)); //true for folders
            dialog.setAllowMultiple(false);
            dialog.setTitle("MuClipse");
            dialog.setMessage("Select a folder");
            dialog.setInput(project);
            dialog.setValidator(new TypedElementSelectionValidator(new Class[] {IFolder.class}, false));
            if (dialog.open()==Window.OK) {
                IResource rc = (IResource)dialog.getFirstResult();
                if (rc != null)
                    return rc.getFullPath().removeFirstSegments(1).toString();
            }
            return null;
        }
        /**
         * Offers every Java project in the workspace, or none if the Java model throws, and
         * preselects the project currently named in the field when the lookup finds one.
         */
        private IJavaProject chooseJavaProject() {
            IJavaProject[] projects;
            try {
                projects= JavaCore.create(MuClipsePlugin.getWorkspaceRoot()).getJavaProjects();
            } catch (JavaModelException e) {
                projects= new IJavaProject[0];
            }    
            ILabelProvider labelProvider= new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
            ElementListSelectionDialog dialog= new ElementListSelectionDialog(getShell(), labelProvider);
            dialog.setTitle("MuClipse");
            dialog.setMessage("Select a Project");
            dialog.setElements(projects);
            IJavaProject javaProject = getJavaProject();
            if (javaProject != null) {
                dialog.setInitialSelections(new Object[] { javaProject });
            }
            if (dialog.open() == Window.OK) {
                return (IJavaProject)dialog.getFirstResult();
            }
            return null;
        }
        private IJavaProject getJavaProject() {
            String projectName= txtProject.getText().trim();
            // Looks up the project by the trimmed field text through MutantsLaunchConfigType.
            return MutantsLaunchConfigType.getJavaProject(projectName);
        }
        /**
         * With a Java element as context, initializeJavaProject derives the project attribute from
         * it; otherwise the project is blank. All four folder attributes get their constant
         * defaults.
         */
        public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
            IJavaElement javaElement = getContext();
            if (javaElement != null) {
                initializeJavaProject(javaElement, configuration);
            } else {
                configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
            }
            configuration.setAttribute(MuClipseConstants.MUTANTS, MuClipseConstants.MUTANT_HOME);
            configuration.setAttribute(MuClipseConstants.TESTS, MuClipseConstants.TESTSET_PATH);
            configuration.setAttribute(MuClipseConstants.CLASSES, MuClipseConstants.CLASS_PATH);
            configuration.setAttribute(MuClipseConstants.SOURCE, MuClipseConstants.SRC_PATH);
        }
        /**
         * Each setText fires its listener, which revalidates and may rebuild the lists using
         * fields not yet restored. So both lists are rebuilt explicitly after all five fields are
         * set, and only then are the selections restored.
         */
        public void initializeFrom(ILaunchConfiguration configuration) {
            try {
                txtProject.setText(configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
                txtOutput.setText(configuration.getAttribute(MuClipseConstants.MUTANTS, MuClipseConstants.MUTANT_HOME));
                txtSelectedFolderClasses.setText(configuration.getAttribute(MuClipseConstants.CLASSES, MuClipseConstants.CLASS_PATH));
                txtSelectedFolderSource.setText(configuration.getAttribute(MuClipseConstants.SOURCE, MuClipseConstants.SRC_PATH));
                txtSelectedFolderTest.setText(configuration.getAttribute(MuClipseConstants.TESTS, MuClipseConstants.TESTSET_PATH));
                String classSelection = configuration.getAttribute(MuClipseConstants.CLASSCHOICE, "");
                // CLASSCHOICE is stored as "A;B;", and split drops the trailing empty entry,
                // giving ["A","B"]. An empty attribute gives [""], which matches no item.
                String[] classes = classSelection.split(";");
                composeClassList(txtOutput.getText(), txtProject.getText());
                mutantlist.setSelection(classes);
                composeTestList(txtSelectedFolderTest.getText(), txtProject.getText());
                // The saved test is restored only if it still appears in the rebuilt list;
                // otherwise nothing is selected.
                int theindex = testlist.indexOf(configuration.getAttribute(MuClipseConstants.WHICH_TEST, ""));
                if (theindex != -1)
                    testlist.setSelection( theindex);
                // Runs last, so the error message reflects the restored selections rather than the
                // intermediate states.
                validatePage();
              } catch (CoreException e) {e.printStackTrace();}
        }
    
        public void performApply(ILaunchConfigurationWorkingCopy configuration) {
            configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, txtProject.getText());
            configuration.setAttribute(MuClipseConstants.MUTANTS, txtOutput.getText());
            configuration.setAttribute(MuClipseConstants.TESTS, txtSelectedFolderTest.getText());
            configuration.setAttribute(MuClipseConstants.CLASSES, txtSelectedFolderClasses.getText());
            configuration.setAttribute(MuClipseConstants.SOURCE, txtSelectedFolderSource.getText());
            // Joins the selected names with a trailing ";", for example A and B give "A;B;", the
            // form that initializeFrom splits.
            String[] chosen = mutantlist.getSelection();
            String toSet = "";
            for (int i = 0; i < chosen.length; i++)
                 toSet += chosen[i] + ";";
            if (chosen.length < 1)
                toSet = "";
            configuration.setAttribute(MuClipseConstants.CLASSCHOICE, toSet);
            // With no test selected, WHICH_TEST is not written, so any earlier value stays in the
            // configuration.
            if (testlist.getSelectionCount() > 0) {
                configuration.setAttribute(MuClipseConstants.WHICH_TEST, testlist.getSelection()[0]);
            }
        }

        /**
         * Each failing check replaces the previous error message, so the last failure wins. An
         * invalid project, checked last, overrides the folder and selection messages. The output
         * Browse button is enabled only when the project exists.
         */
        final void validatePage() {
            setDirty(false);
            setMessage(null);
            setErrorMessage(null);
            validateFolderExists(txtOutput.getText(), "Please specify an output folder");
            validateFolderExists(txtSelectedFolderClasses.getText(), "Please specify a .classes folder");
            validateFolderExists(txtSelectedFolderSource.getText(), "Please specify a source (.java) folder");
            validateFolderExists(txtSelectedFolderTest.getText(), "Please specify a testset folder");
            if (mutantlist.getSelectionCount() < 1) {
                this.setErrorMessage("Please select classes to target.");
            }
            if (testlist.getSelectionCount() < 1) {
                this.setErrorMessage("Please select a test class.");
            }
            boolean projectSet = validateProject(txtProject.getText());
            btnBrowseOutput.setEnabled(projectSet);
            updateLaunchConfigurationDialog();
        }
        
        public String getName() {
            return "Directories";
        }
        
        /**
         * Ignores its argument and relies on the error message left by the latest validatePage.
         */
        public boolean isValid(ILaunchConfiguration launchConfig) {
            if (this.getErrorMessage() == null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Second custom tab: timeout in milliseconds and which kinds of mutants to test, encoded as a
     * bitmask test level.
     */
    static class MuClipseTests extends JavaLaunchTab {
        Label lblFile;
        /**
         * Shows the slider's current value, because a Slider has no text of its own.
         */
        Label timeout;
        Button btnBrowseFile;
        Slider slid;
        Button classlevel;
        Button traditional;

        private MuClipseTests() {}
        
        /**
         * The layout has two columns, but createTimeout is the only block added.
         */
        public void createControl(Composite parent) {
            Composite comp = new Composite(parent, SWT.NONE);
            setControl(comp);
            GridData gd = new GridData(GridData.FILL_VERTICAL);
            comp.setLayoutData(gd);
            GridLayout topLayout = new GridLayout();
            topLayout.numColumns = 2;
            comp.setLayout(topLayout);
            createTimeout(comp);
            Dialog.applyDialogFont(comp);
        }

        public Image getImage() {
            return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_DEFAULT);
        }
        
        private void createTimeout(Composite comp) {
            Group slidgrp = new Group(comp, SWT.SHADOW_ETCHED_IN);
            setLayoutSpan(slidgrp, 1);
            slidgrp.setText("Timeout period (ms)");
            slidgrp.setLayout(new GridLayout());
            slid = new Slider(slidgrp, SWT.HORIZONTAL);
            timeout = new Label(slidgrp, SWT.NONE);
            timeout.setText("5000");
            // Arguments are selection 5000, minimum 500, maximum 5500, thumb 500, increment 500
            // and page increment 1000. SWT caps the selection at maximum minus thumb, so the
            // usable range is 500 to 5000.
            slid.setValues(5000, 500, 5500, 500, 500, 1000);
            slid.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e)
                    {}
                public void widgetSelected(SelectionEvent e) {
                    // Keeps the label in step with the slider while it is dragged.
                    timeout.setText("" + slid.getSelection());
                    validatePage();
                }
            });
            traditional = new Button(slidgrp, SWT.CHECK);
            traditional.setText("Test Traditional Mutants");
            traditional.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e)
                    {}
                public void widgetSelected(SelectionEvent e) {
                    validatePage();
                }
            });
            classlevel = new Button(slidgrp, SWT.CHECK);
            classlevel.setText("Test Class-Level Mutants");
            classlevel.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e)
                    {}
                public void widgetSelected(SelectionEvent e) {
                    validatePage();
                }
            });
        }
        private String chooseFile() {
            return chooseFile(false);
        }
        /**
         * In multiple mode, files and folders may be chosen and their project-relative paths are
         * joined with ";" after each one. Otherwise one file's project-relative path is returned.
         * Returns null on cancel.
         */
        private String chooseFile(boolean multiple) {
            ElementTreeSelectionDialog dialog=
                new ElementTreeSelectionDialog( getShell(),
                        new FileLabelProvider(),
                        new FileTreeContentProvider(false)); //false for files
            dialog.setAllowMultiple(multiple);
            dialog.setTitle("Choose file");
            dialog.setSorter(new FileViewerSorter());
            if (multiple) {
                dialog.setMessage("Select resources. Press CTRL or SHIFT to select multiple resources.");
                dialog.setValidator(new TypedElementSelectionValidator(
                //set classes of object that you want to ..
                //..make selectable
                    new Class[] {IFile.class, IFolder.class}, true));
                if (dialog.open()==Window.OK){
                    Object[] results = dialog.getResult();
                    StringBuffer ret = new StringBuffer();
                    if (results != null) {
                        for (int i=0; i<results.length; i++) {
                            IResource rc = (IResource)results[i];
                            // Removing the first segment drops the project name from the workspace
                            // path.
                            ret.append(rc.getFullPath().removeFirstSegments(1));
                            ret.append(";");
                        }
                        return ret.toString();
                    }
                }
            }
            else {
                dialog.setMessage("Select a .class file");
                dialog.setValidator(new TypedElementSelectionValidator(
                //set classes of object that you want to ..
                //..make selectable
                    new Class[] {IFile.class}, false));
                if (dialog.open()==Window.OK){
                    IResource rc = (IResource)dialog.getFirstResult();
                    if (rc != null)
                        return rc.getFullPath().removeFirstSegments(1).toString();
                }
            }
            return null;
        }
        private static void insertEmpty(Composite comp) {
            Label label = new Label(comp, SWT.NONE);
            setLayoutSpan(label, 3);
        }
        private static void setLayoutSpan(Control control, int span) {
            GridData gd= new GridData();
            gd.horizontalSpan= span;
            control.setLayoutData(gd);
        }
        private static void setButtonGridData(Button button) {
            GridData gridData = new GridData();
            button.setLayoutData(gridData);
            SWTUtil.setButtonDimensionHint(button);
        }
        private static void setLayoutIndent(Control control, int indent) {
            GridData gd= new GridData();
            gd.horizontalIndent= indent;
            control.setLayoutData(gd);
        }
        private static void setTop(Control control) {
            GridData gd= new GridData();
            control.setLayoutData(gd);
        }
        
        private static boolean isEmptyString(String string) {
            return(( string == null) || (string.equals("")) );
        }
        /**
         * A relative testDir is resolved against the JVM working directory, not the project; list
         * returns null if that is not a directory.
         */
        String[] getTestSetNames(String testDir) {
            File dir = new File(testDir).getAbsoluteFile();
            return dir.list();
        }
        public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
            // Test level 3 selects both mutant kinds, matching the checkbox encoding in
            // performApply.
            configuration.setAttribute(MuClipseConstants.TIMEOUT, 5000);
            configuration.setAttribute(MuClipseConstants.TESTLEVEL, 3);
        }
        /**
         * Decodes the bitmask: bit 2 means traditional, so 2 and 3 check that box; bit 1 means
         * class-level, so 1 and 3 check that one. validatePage runs even if reading the attributes
         * threw.
         */
        public void initializeFrom(ILaunchConfiguration configuration) {
            try {
                int testlevel = configuration.getAttribute(MuClipseConstants.TESTLEVEL, 3);
                traditional.setSelection(testlevel > 1); // traditional or all
                classlevel.setSelection(testlevel == 1 || testlevel == 3);
                int timeout = configuration.getAttribute(MuClipseConstants.TIMEOUT, 5000);
                slid.setSelection(timeout);
                // The label shows the stored value as read, so it still reports that value if the
                // slider cannot display it.
                this.timeout.setText(String.valueOf(timeout));
            } catch (CoreException e){
                e.printStackTrace();
            }
            validatePage();
        }
        /**
         * Validates the contents of this launch configuration tab.
         */
        final void validatePage() {
            setDirty(false);
            setMessage(null);
            setErrorMessage(null);
            // Exactly one rule: at least one mutant kind must be checked.
            if (!traditional.getSelection() && !classlevel.getSelection())
                setErrorMessage("Select a type of mutant to test.");
            updateLaunchConfigurationDialog();
        }

        /**
         * Encodes class-level as 1 and traditional as 2. For example both checked give 3, and
         * neither gives 0, the state validatePage flags.
         */
        public void performApply(ILaunchConfigurationWorkingCopy configuration) {
            int testlevel = 0;
            if (classlevel.getSelection())
                testlevel += 1;
            if (traditional.getSelection())
                testlevel += 2;
            configuration.setAttribute(MuClipseConstants.TIMEOUT, slid.getSelection());
            configuration.setAttribute(MuClipseConstants.TESTLEVEL, testlevel);
        }

        public String getName() {
            return "Testing Options";
        }

        /**
         * Like the directories tab, this depends only on the last validatePage result.
         */
        public boolean isValid(ILaunchConfiguration launchConfig) {
            if (this.getErrorMessage() == null) {
                return true;
            }
            return false;
        }
    }
}
