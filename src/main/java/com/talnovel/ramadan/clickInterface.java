/*
 * Callback contract for edit, title and delete events from a list.
 */
package com.talnovel.ramadan;

import android.os.Bundle;

public interface clickInterface {
    public void editClickd(Bundle bundle);
    public void iTitle(String title);
    public void deleteClickd(int position);

}
