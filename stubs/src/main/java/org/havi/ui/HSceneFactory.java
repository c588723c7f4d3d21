// Stand-in for the Blu-ray player's platform (BD-J): the factory of the application's window (HScene).
package org.havi.ui;

public class HSceneFactory {
    private static final HSceneFactory instance = new HSceneFactory();

    private HSceneFactory() {
    }

    public static HSceneFactory getInstance() {
        return instance;
    }

    public HScene getDefaultHScene() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
