// Stand-in for the Blu-ray player's platform (BD-J): the factory of the application's window (HScene).
package org.havi.ui;

import standin.Screen;

public class HSceneFactory {
    private static final HSceneFactory instance = new HSceneFactory();

    private HSceneFactory() {
    }

    public static HSceneFactory getInstance() {
        return instance;
    }

    private HScene scene;

    /** One scene on the stand-in's screen, until it is disposed. */
    public synchronized HScene getDefaultHScene() {
        if (scene == null || scene.isDisposed()) {
            scene = new HScene();
            Screen.get().addScene(scene);
        }
        return scene;
    }
}
