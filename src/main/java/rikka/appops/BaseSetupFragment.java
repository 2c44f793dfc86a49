/*
 * Empty abstract SetupPage subtype extended by both final setup pages.
 */
package rikka.appops;

public abstract class BaseSetupFragment extends SetupPage {
}
