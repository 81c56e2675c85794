// Stand-in for the newer game API's UI display style.
package net.risingworld.api.ui.style;

public enum DisplayStyle {
    Flex, None
}
