/*
 * Holds the keys under which the launch tabs store their values in a configuration, along with the
 * folder values that a fresh configuration starts with.
 */
package edu.ncsu.muclipse;

/**
 * These are the launch configuration attributes that the tabs store, and the default folders,
 * relative to the project, that a new configuration gets.
 */
public class MuClipseConstants {

	// String attributes: project-relative folders, the target class and the test
	public static final String MUTANTS = "edu.ncsu.muclipse.MUTANTS";
	/**
	 * All keys share the plugin id as a prefix, which keeps them apart from the Java and debug
	 * attributes that the other tabs store.
	 */
	public static final String TESTS = "edu.ncsu.muclipse.TESTS";
	public static final String CLASSES = "edu.ncsu.muclipse.CLASSES";
	public static final String SOURCE = "edu.ncsu.muclipse.SOURCE";
	public static final String CLASSCHOICE = "edu.ncsu.muclipse.CLASSCHOICE";
	public static final String WHICH_TEST = "edu.ncsu.muclipse.WHICH_TEST";

	// Int attributes: the timeout in ms, and the kinds of mutant (1 class-level, 2 traditional,
	// 3 both)
	public static final String TIMEOUT = "edu.ncsu.muclipse.TIMEOUT";
	/**
	 * Level 3 is the sum of 1 and 2: with both boxes checked, the Testing Options tab stores 3.
	 */
	public static final String TESTLEVEL = "edu.ncsu.muclipse.TESTLEVEL";

	// The default folders match the text that the tab puts in its boxes while it builds them.
	public static final String MUTANT_HOME = "result/";
	/**
	 * Each default ends in a slash, and the Directories tab accepts folder paths with or without
	 * one.
	 */
	public static final String TESTSET_PATH = "testset/";
	public static final String CLASS_PATH = "bin/";
	public static final String SRC_PATH = "src/";
}
