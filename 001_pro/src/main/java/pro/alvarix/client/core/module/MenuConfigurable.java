package pro.alvarix.client.core.module;

/** Implemented by modules that configure their own menu page. */
public interface MenuConfigurable {
    void configureMenu(MenuPage page);
}
