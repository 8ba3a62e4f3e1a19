/*
 * Builds two Java projects with a fixed folder layout once per run, then drives the plugin's
 * launch tabs in two ways: built straight from the registered tab group onto a per-test shell, or
 * inside the real Run Configurations dialog. Browse tests queue a runnable before pressing a
 * Browse button, because the selection dialog is modal and only that runnable, run inside the
 * dialog's own event loop, can answer it. SWT events are sent with notifyListeners, and spin pumps
 * the event loop wherever the UI updates later. Every test must run on the display thread, since
 * Display.getCurrent supplies the display throughout.
 */
package edu.ncsu.muclipse.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.ncsu.muclipse.FileLabelProvider;
import edu.ncsu.muclipse.FileTreeContentProvider;
import edu.ncsu.muclipse.FileViewerSorter;
import edu.ncsu.muclipse.MuClipseConstants;
import edu.ncsu.muclipse.launch.TestsLaunchConfigGroup.MuClipseDirectories;
import edu.ncsu.muclipse.launch.TestsLaunchConfigGroup.MuClipseTests;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPresentationManager;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * These tests run the launch type and its tab group as Eclipse registers them, on a workspace
 * Java project whose folders they make: one test for each use of the tabs, then the rules they
 * rest on.
 */
public class TestsLaunchConfigGroupTest {

	/**
	 * Id of the launch configuration type under test; it is looked up in the launch manager, so a
	 * type with this id must be registered.
	 */
	static final String TYPE = "edu.ncsu.muclipse.launch.mutantsLaunchConfigType";

	static IProject project;
	/**
	 * Counts the configurations made by newConfig so that each gets its own name: config0, config1
	 * and so on.
	 */
	static int configs;

	/**
	 * Parent of the tab controls that tests build themselves; a fresh one is made for each test
	 * and disposed afterwards, taking all the controls on it with it.
	 */
	Shell shell;

	@BeforeAll
	static void workspace() throws CoreException {
		// mutproj holds the folders and files that the tests browse; otherproj exists only so that
		// the project list has a second Java project to choose.
		project = javaProject("mutproj");
		javaProject("otherproj");
		// Parents are listed before their children, because create needs an existing parent; the
		// exists check skips folders that are already there.
		for (String folder : new String[] { "src", "bin", "testset", "testset/pkg", "result",
				"result/pkg.Foo", "out", "out/mutants", "out/mutants/pkg.Bar", "Lib" }) {
			if (!project.getFolder(folder).exists())
				project.getFolder(folder).create(true, true, null);
		}
		for (String file : new String[] { "readme.txt", "testset/AllTests.java",
				"testset/pkg/FooTest.java" }) {
			// Files are created empty, since the tests look only at their names and places.
			project.getFile(file).create(new ByteArrayInputStream(new byte[0]), true, null);
		}
	}

	static IProject javaProject(String name) throws CoreException {
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		// The Java nature makes the project count as a Java project for the launch tabs and their
		// project list.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		IProject created = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		created.create(description, null);
		created.open(null);
		return created;
	}

	@BeforeEach
	void openShell() {
		shell = new Shell(Display.getCurrent());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/** A new configuration of the registered type, with the tab group's defaults. */
	static ILaunchConfigurationWorkingCopy newConfig() throws CoreException {
		ILaunchConfigurationWorkingCopy wc = type().newInstance(null, "config" + configs++);
		// setDefaults fills the group's defaults first; the project name set after it replaces
		// whatever project the defaults took from the workbench selection, so every test starts on
		// mutproj.
		registeredGroup().setDefaults(wc);
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		return wc;
	}

	static ILaunchConfigurationType type() {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE);
	}

	static ILaunchConfigurationTabGroup registeredGroup() throws CoreException {
		ILaunchConfigurationTabGroup group = LaunchConfigurationPresentationManager.getDefault()
				.getTabGroup(type(), "run");
		// No dialog is passed; the tabs exist here only as objects, and get their controls when
		// tabs calls createControl.
		group.createTabs(null, "run");
		return group;
	}

	/** The plugin's two tabs of the registered group, built on the shell and loaded from config. */
	ILaunchConfigurationTab[] tabs(ILaunchConfiguration config) throws CoreException {
		ILaunchConfigurationTab[] tabs = registeredGroup().getTabs();
		// Only the first two tabs, the plugin's own, get controls and values; the Classpath, JRE
		// and other tabs stay unbuilt.
		for (int i = 0; i < 2; i++) {
			tabs[i].createControl(shell);
			tabs[i].initializeFrom(config);
		}
		return tabs;
	}

	MuClipseDirectories directories(ILaunchConfiguration config) throws CoreException {
		// Index 0 is the Directories tab, as the tab order checked by the dialog test shows.
		return (MuClipseDirectories) tabs(config)[0];
	}

	static LaunchConfigurationsDialog openDialog(ILaunchConfiguration config) {
		LaunchConfigurationsDialog dialog = new LaunchConfigurationsDialog(
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				DebugUIPlugin.getDefault().getLaunchConfigurationManager()
						.getLaunchGroup(IDebugUIConstants.ID_RUN_LAUNCH_GROUP));
		// This mode opens the dialog on the initial selection's configuration, so callers pass one
		// that doSave has already saved.
		dialog.setOpenMode(LaunchConfigurationsDialog.LAUNCH_CONFIGURATION_DIALOG_OPEN_ON_SELECTION);
		dialog.setInitialSelection(new StructuredSelection(config));
		// Without this, open would run the dialog's event loop and not return until the dialog
		// closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The dialog builds its tabs in later events, so the loop is pumped until getTabs is no
		// longer null, or until five seconds pass.
		spin(() -> dialog.getTabs() != null);
		return dialog;
	}

	/** Presses the Browse button beside the box, and answers the dialog it opens as user does. */
	static void browse(Text box, Consumer<Shell> user) {
		// A one-element array, so that the anonymous runnable can hand a failure back to this
		// method.
		Throwable[] failure = new Throwable[1];
		Display display = Display.getCurrent();
		// Queued before the press: pressing Browse opens a modal dialog whose open call runs its
		// own event loop, and that loop is where this runnable runs and answers it.
		display.asyncExec(new Runnable() {
			int tries;

			public void run() {
				for (Shell open : display.getShells()) {
					// Among all shells, the one whose data is a visible SelectionDialog is taken
					// as the Browse dialog.
					if (open.getData() instanceof SelectionDialog && open.isVisible()) {
						try {
							// A failure in user is kept rather than thrown, so that the dialog
							// still gets closed below, its modal loop ends and press can return.
							user.accept(open);
						} catch (Throwable t) {
							failure[0] = t;
						}
						// After OK the dialog is already disposed; after a failure, or when
						// nothing was pressed, it is still open and is closed here.
						if (!open.isDisposed())
							open.close();
						return;
					}
				}
				// The dialog may not be up yet, so the check repeats every 50 ms, up to 100 tries,
				// about five seconds in all.
				if (tries++ < 100)
					display.timerExec(50, this);
				else
					failure[0] = new AssertionError("no dialog opened");
			}
		});
		press(beside(box));
		// The stored failure is rethrown here, on the test's own stack, once press has returned.
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/** The Browse button of the box's row. */
	static Button beside(Text box) {
		Control[] row = box.getParent().getChildren();
		// The Browse button is taken to be the next child after the text box in the same parent;
		// the cast fails if the layout puts anything else there.
		return (Button) row[Arrays.asList(row).indexOf(box) + 1];
	}

	static void press(Button button) {
		// notifyListeners calls the Selection listeners directly, whatever the button's enabled
		// state, so tests check isEnabled separately.
		button.notifyListeners(SWT.Selection, new Event());
	}

	static <T extends Control> T find(Control control, Class<T> kind, String text) {
		// A non-null text is compared through a Button cast, so it works only when kind is Button;
		// a null text matches any control of the kind.
		if (kind.isInstance(control) && (text == null || text.equals(((Button) control).getText())))
			return kind.cast(control);
		// The search is depth first in child order, and the first match wins.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, kind, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static List<String> names(Item[] items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items)
			names.add(item.getText());
		return names;
	}

	/** Expands the tree along the path of names and selects its last item, as a click would. */
	static void select(Tree tree, String... path) {
		TreeItem[] items = tree.getItems();
		TreeItem item = null;
		for (String name : path) {
			// Before each step down, the Expand event lets the viewer create the children of a
			// lazily filled item; setExpanded alone sends no event.
			if (item != null) {
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
				items = item.getItems();
			}
			// indexOf gives -1 for a name that is not shown, which makes the array access throw.
			item = items[names(items).indexOf(name)];
		}
		// setSelection sends no event, so a Selection event follows for the dialog's listeners,
		// such as the one that enables OK.
		tree.setSelection(item);
		Event click = new Event();
		click.item = item;
		tree.notifyListeners(SWT.Selection, click);
	}

	static List<String> fields(MuClipseDirectories tab) {
		// The seven Directories boxes in a fixed order, so that two tabs can be compared with a
		// single equals.
		return List.of(tab.txtProject.getText(), tab.txtOutput.getText(),
				tab.txtSelectedFolderClasses.getText(), tab.txtSelectedFolderSource.getText(),
				tab.txtSelectedFolderTest.getText(), tab.txtTargetClass.getText(),
				tab.txtSelectedTest.getText());
	}

	/** Runs the event loop until done, for five seconds at most. */
	static void spin(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when no event is waiting; onSpinWait keeps the loop
			// checking done and the deadline, where Display.sleep could block until the next
			// event. On timeout spin returns quietly, and the caller's assertions report the
			// failure.
			if (!Display.getCurrent().readAndDispatch())
				Thread.onSpinWait();
		}
	}

	static Button ok(Shell dialog) {
		// The OK button is looked up by its label, because the dialogs are reached only through
		// their shells.
		return find(dialog, Button.class, IDialogConstants.OK_LABEL);
	}

	// The registered type, its tabs in order, and the two plugin tabs' images
	@Test
	public void runConfigurationsDialogShowsTheTypeAndItsTabs() throws CoreException {
		LaunchConfigurationsDialog dialog = openDialog(newConfig().doSave());
		try {
			List<String> tabNames = new ArrayList<String>();
			// The plugin's two tabs must come first, ahead of the Java and debug tabs in the same
			// group.
			for (ILaunchConfigurationTab tab : dialog.getTabs())
				tabNames.add(tab.getName());
			assertEquals(List.of("Directories", "Testing Options", "Classpath", "JRE", "Source",
					"Environment", "Common"), tabNames);
			assertNotNull(dialog.getTabs()[0].getImage());
			assertNotNull(dialog.getTabs()[1].getImage());
			// The dialog's tree of launch types lists the registered type under its name.
			assertTrue(names(find(dialog.getShell(), Tree.class, null).getItems()).contains("Mutant Tests"));
			assertEquals(Bundle.ACTIVE, Platform.getBundle("edu.ncsu.muclipse").getState());
		} finally {
			dialog.close();
		}
	}

	// A new configuration takes the selected Java project and the default folders
	@Test
	public void newConfigurationTakesSelectedProjectAndDefaults() throws CoreException {
		// The project is selected in the Package Explorer before setDefaults runs, and newConfig
		// is not used, since it would overwrite the very project name this test checks.
		IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		((ISetSelectionTarget) page.showView(JavaUI.ID_PACKAGES))
				.selectReveal(new StructuredSelection(JavaCore.create(project)));
		ILaunchConfigurationWorkingCopy wc = type().newInstance(null, "selected");
		registeredGroup().setDefaults(wc);

		MuClipseDirectories tab = directories(wc.doSave());
		// mutproj comes from the selection; the folder boxes hold the constants with their
		// trailing slashes, and these pass validation.
		assertEquals("mutproj", tab.txtProject.getText());
		assertEquals(MuClipseConstants.MUTANT_HOME, tab.txtOutput.getText());
		assertEquals(MuClipseConstants.CLASS_PATH, tab.txtSelectedFolderClasses.getText());
		assertEquals(MuClipseConstants.SRC_PATH, tab.txtSelectedFolderSource.getText());
		assertEquals(MuClipseConstants.TESTSET_PATH, tab.txtSelectedFolderTest.getText());
		assertNull(tab.getErrorMessage());
	}

	// The dialog names a missing project, refuses Run, and disables the output Browse button
	@Test
	public void missingProjectIsReportedAndRunRefused() throws CoreException {
		LaunchConfigurationsDialog dialog = openDialog(newConfig().doSave());
		try {
			// The saved configuration starts valid, so the later refusal comes from the bad name
			// alone.
			assertTrue(dialog.getTabViewer().canLaunch());
			MuClipseDirectories tab = (MuClipseDirectories) dialog.getTabs()[0];
			// setText fires the box's modify listener, which makes the dialog recheck the tab
			// without any explicit event.
			tab.txtProject.setText("ghost");
			assertEquals("Project ghost does not exist", dialog.getTabViewer().getErrorMesssage());
			assertFalse(dialog.getTabViewer().canLaunch());
			assertFalse(beside(tab.txtOutput).isEnabled());
		} finally {
			dialog.close();
		}
	}

	// The project Browse button lists the Java projects, preselects the typed one, and fills
	// Project with the chosen one
	@Test
	public void browseProjectChoosesAJavaProject() throws CoreException {
		MuClipseDirectories tab = directories(newConfig());
		browse(tab.txtProject, dialog -> {
			Table table = find(dialog, Table.class, null);
			// The typed project is preselected only after the dialog opens, so the loop is pumped
			// until the selection appears.
			spin(() -> table.getSelectionCount() > 0);
			assertTrue(names(table.getItems()).containsAll(List.of("mutproj", "otherproj")));
			assertEquals("mutproj", table.getSelection()[0].getText());
			table.setSelection(names(table.getItems()).indexOf("otherproj"));
			// setSelection sends no event; this one lets the dialog take in the new choice before
			// OK is pressed.
			table.notifyListeners(SWT.Selection, new Event());
			press(ok(dialog));
		});
		assertEquals("otherproj", tab.txtProject.getText());
	}

	// A folder Browse button shows the project's folders only, sorted, and fills the box with
	// the chosen folder's project-relative path
	@Test
	public void browseFolderFillsProjectRelativePath() throws CoreException {
		MuClipseDirectories tab = directories(newConfig());
		browse(tab.txtOutput, dialog -> {
			// The tree's root is the project and it shows folders only, so readme.txt is not among
			// the items.
			Tree tree = find(dialog, Tree.class, null);
			// Eclipse may add .settings; a name order, not a byte order, puts Lib after bin
			List<String> shown = names(tree.getItems());
			shown.remove(".settings");
			assertEquals(List.of("bin", "Lib", "out", "result", "src", "testset"), shown);
			// Expanding out shows mutants; the result is the path from the project, out/mutants,
			// with no trailing slash.
			select(tree, "out", "mutants");
			press(ok(dialog));
		});
		assertEquals("out/mutants", tab.txtOutput.getText());
	}

	// The Target Class Browse button shows the folders under the Mutants Output folder and
	// fills the box with the path below it
	@Test
	public void browseTargetClassFillsPathBelowOutputFolder() throws CoreException {
		MuClipseDirectories tab = directories(newConfig());
		// Setting the output first moves the Browse root: pkg.Bar sits at the top of the tree, and
		// the box gets pkg.Bar rather than out/mutants/pkg.Bar.
		tab.txtOutput.setText("out/mutants");
		browse(tab.txtTargetClass, dialog -> {
			select(find(dialog, Tree.class, null), "pkg.Bar");
			press(ok(dialog));
		});
		assertEquals("pkg.Bar", tab.txtTargetClass.getText());
	}

	// The Test Browse button shows the testset's files and folders, takes only a file, and fills
	// the box with its project-relative path
	@Test
	public void browseTestTakesOnlyAFile() throws CoreException {
		MuClipseDirectories tab = directories(newConfig());
		browse(tab.txtSelectedTest, dialog -> {
			Tree tree = find(dialog, Tree.class, null);
			// The root is the default testset/ folder, and files are listed as well as folders.
			assertEquals(List.of("AllTests.java", "pkg"), names(tree.getItems()));
			select(tree, "pkg");
			// With a folder selected OK stays disabled; selecting a file enables it.
			assertFalse(ok(dialog).isEnabled());
			select(tree, "pkg", "FooTest.java");
			assertTrue(ok(dialog).isEnabled());
			press(ok(dialog));
		});
		// Although the tree starts at testset, the stored path is relative to the project.
		assertEquals("testset/pkg/FooTest.java", tab.txtSelectedTest.getText());
	}

	// Apply stores every Directories field under its attribute, and reopening shows them
	@Test
	public void applyStoresEveryFieldAndReopenShowsIt() throws CoreException {
		ILaunchConfigurationWorkingCopy wc = newConfig();
		MuClipseDirectories tab = directories(wc);
		tab.txtOutput.setText("out/mutants");
		tab.txtSelectedFolderClasses.setText("src");
		tab.txtSelectedFolderSource.setText("testset");
		tab.txtSelectedFolderTest.setText("testset/pkg");
		tab.txtTargetClass.setText("pkg.Bar");
		tab.txtSelectedTest.setText("testset/pkg/FooTest.java");
		// performApply writes the boxes into the working copy, and doSave then stores it as a
		// configuration.
		tab.performApply(wc);
		ILaunchConfiguration saved = wc.doSave();

		assertEquals("out/mutants", saved.getAttribute(MuClipseConstants.MUTANTS, ""));
		assertEquals("src", saved.getAttribute(MuClipseConstants.CLASSES, ""));
		assertEquals("testset", saved.getAttribute(MuClipseConstants.SOURCE, ""));
		assertEquals("testset/pkg", saved.getAttribute(MuClipseConstants.TESTS, ""));
		assertEquals("pkg.Bar", saved.getAttribute(MuClipseConstants.CLASSCHOICE, ""));
		assertEquals("testset/pkg/FooTest.java", saved.getAttribute(MuClipseConstants.WHICH_TEST, ""));
		// directories builds a second pair of tabs on the same shell and loads them from the saved
		// configuration; all seven boxes must match.
		assertEquals(fields(tab), fields(directories(saved)));
	}

	// A new configuration shows 5000 ms; moving the slider updates the label, tells the dialog
	// and is stored
	@Test
	public void timeoutSliderIsShownAndStored() throws CoreException {
		ILaunchConfiguration config = newConfig().doSave();
		LaunchConfigurationsDialog dialog = openDialog(config);
		try {
			dialog.setActiveTab(1);
			MuClipseTests tab = (MuClipseTests) dialog.getTabs()[1];
			assertEquals(5000, tab.slid.getSelection());
			// A freshly opened dialog has nothing to apply.
			assertFalse(dialog.getTabViewer().isDirty());
			tab.slid.setSelection(3000);
			// setSelection sends no event; the Selection event runs the tab's listener, which
			// updates the label and marks the dialog dirty.
			tab.slid.notifyListeners(SWT.Selection, new Event());
			assertEquals("3000", tab.timeout.getText());
			assertTrue(dialog.getTabViewer().isDirty());
			// Apply saves through the dialog, so the attribute is read back from the original
			// configuration handle.
			dialog.getTabViewer().handleApplyPressed();
			assertEquals(3000, config.getAttribute(MuClipseConstants.TIMEOUT, 0));
		} finally {
			dialog.close();
		}
	}

	// The Directories messages: the last failing folder check wins, the project check wins over
	// all, and isValid follows the message
	@Test
	public void directoriesMessagesInOrder() throws CoreException {
		MuClipseDirectories tab = directories(newConfig());
		assertNull(tab.getErrorMessage());
		assertTrue(tab.isValid(null));

		// The output check fails first, because mutproj has no folder named nope.
		tab.txtOutput.setText("nope");
		assertEquals("Folder nope does not exist", tab.getErrorMessage());
		assertFalse(tab.isValid(null));
		// With two failing checks, the testset check, made later, replaces the output message.
		tab.txtSelectedFolderTest.setText("");
		assertEquals("Please specify a testset folder", tab.getErrorMessage());
		// An empty project name outranks both folder messages.
		tab.txtProject.setText("");
		assertEquals("Project does not exist!", tab.getErrorMessage());

		tab.txtProject.setText("mutproj");
		// Trailing slashes, as the defaults use them, are accepted.
		tab.txtOutput.setText("result/");
		tab.txtSelectedFolderTest.setText("testset/");
		assertTrue(tab.isValid(null));
	}

	// TESTLEVEL: 1 class-level, 2 traditional, 3 both, read into the boxes (also over a tab that
	// shows another level, as Revert does, in the earlier form of the tab too) and stored back;
	// neither box is an error
	@Test
	public void testLevelBothWays() throws CoreException {
		ILaunchConfigurationWorkingCopy wc = newConfig();
		MuClipseTests tab = (MuClipseTests) tabs(wc)[1];
		// TestsLaunchConfigGroup_old is built by hand and its second tab reads the same working
		// copy, so both tabs must agree on every level.
		TestsLaunchConfigGroup_old group = new TestsLaunchConfigGroup_old();
		group.createTabs(null, "run");
		TestsLaunchConfigGroup_old.MuClipseTests earlier = (TestsLaunchConfigGroup_old.MuClipseTests) group
				.getTabs()[1];
		earlier.createControl(shell);
		// Levels go 3, 2, 1, so each read lands on boxes that show another level and must clear a
		// box as well as set one. Traditional is on for 2 and 3, class-level for 1 and 3.
		for (int level : new int[] { 3, 2, 1 }) {
			wc.setAttribute(MuClipseConstants.TESTLEVEL, level);
			tab.initializeFrom(wc);
			earlier.initializeFrom(wc);
			assertEquals(level > 1, tab.traditional.getSelection());
			assertEquals(level != 2, tab.classlevel.getSelection());
			assertEquals(level > 1, earlier.traditional.getSelection());
			assertEquals(level != 2, earlier.classlevel.getSelection());
			// Zeroing the attribute before apply proves that the stored level comes from the boxes
			// and not from what was already there.
			wc.setAttribute(MuClipseConstants.TESTLEVEL, 0);
			tab.performApply(wc);
			assertEquals(level, wc.getAttribute(MuClipseConstants.TESTLEVEL, 0));
			assertTrue(tab.isValid(wc));
		}
		// After the loop only class-level is checked; unchecking it leaves no kind of mutant
		// selected.
		tab.classlevel.setSelection(false);
		tab.classlevel.notifyListeners(SWT.Selection, new Event());
		assertEquals("Select a type of mutant to test.", tab.getErrorMessage());
		assertFalse(tab.isValid(wc));
	}

	// The tree of a browse dialog: folders only or files too, folders sorted before files
	@Test
	public void fileTreeFoldersFilesAndOrder() {
		IFolder testset = project.getFolder("testset");
		// On testset, folders-only gives just pkg; with files it gives the members in the order
		// the workspace returns them, AllTests.java and then pkg.
		Object[] folders = new FileTreeContentProvider(true).getElements(testset);
		Object[] all = new FileTreeContentProvider(false).getElements(testset);
		assertEquals(List.of(testset.getFolder("pkg")), Arrays.asList(folders));
		assertEquals(List.of(testset.getFile("AllTests.java"), testset.getFolder("pkg")), Arrays.asList(all));

		// ViewerSorter compares labels through the viewer's label provider, so a viewer with
		// FileLabelProvider is needed even though it is never shown.
		TableViewer viewer = new TableViewer(shell);
		viewer.setLabelProvider(new FileLabelProvider());
		// sort reorders the array in place; the folder's category 0 puts pkg ahead of the file's
		// 1.
		new FileViewerSorter().sort(viewer, all);
		assertEquals("pkg", ((IResource) all[0]).getName());
	}
}
