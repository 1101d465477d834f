/*
 * Holds the single text view of an AgencyAdapter row, stored as the row's tag for reuse.
 */
package com.lanlalor.flzc.adapter;

import android.widget.TextView;

// AgencyAdapter对应的ViewHolder，用来缓存item中的view
class AgencyHolder {
    final AgencyAdapter adapter;  
    TextView contextText = null;
    
    AgencyHolder(AgencyAdapter adapter) {  
        this.adapter=adapter;  
    }  
}
