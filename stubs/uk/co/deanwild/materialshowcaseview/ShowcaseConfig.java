/*
 * Stand-in for MaterialShowcaseView, which no registry serves: see MaterialShowcaseSequence. Its
 * plain dialogs have no look to configure, so the configuration holds nothing.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
}
