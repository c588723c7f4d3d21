// Stand-in for the Blu-ray player's platform (BD-J): the service context that plays titles.
package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

public interface TitleContext extends ServiceContext {
    void start(Title title, boolean restart);
}
