// Stand-in for the Blu-ray player's platform: the JMF player of bd:// content, found through JMF's PackageManager.
package standin.media.content.bd;

import standin.BDPlayer;

public class Handler extends BDPlayer {
}
