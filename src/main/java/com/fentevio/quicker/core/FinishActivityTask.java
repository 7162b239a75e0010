/*
 * A Runnable that finishes the activity of a given PageController, run whenever it is posted.
 */
package com.fentevio.quicker.core;

final class FinishActivityTask implements Runnable
{
    final PageController controller;

    FinishActivityTask(PageController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        this.controller.activity.finish();
    }
}
