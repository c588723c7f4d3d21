// Stand-in for the Blu-ray player's platform (BD-J): a title on the disc.
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {
}
