package de.mellavel.app.gui;

/**
 * Base of the More tab's fragments (profile, imprint, disclaimer, settings, feedback, FAQ).
 * BaseFragment already holds everything they use.
 */
public class MoreFragment extends BaseFragment {

}
