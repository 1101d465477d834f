/*
 * Styleable tables in the layout that obtainStyledAttributes uses. Each int[] lists attribute
 * resource ids in ascending order, and each Name_attr constant is the index of that attribute's
 * value in a TypedArray read with the matching array. Constants and arrays are linked only by
 * position, so an index means something only with its own array. Inserting or reordering an entry
 * in an array shifts every later index. Several constants share the value 0 because each is the
 * first slot of a different array.
 */
package com.lanlalor.flzc;

public final class StyleableIds {

	   /**
	    * Index 0 of swipelistviewstyle, which has only one entry.
	    */
	   public static final int swipelistviewstyle_right_width=0x00000000;
	   /**
	    * Indices 0 to 2 into the three-entry Themes array.
	    */
	   public static final int Themes_SliderStyle=0x00000000;
	   public static final int Themes_PagerIndicatorStyle=0x00000001;
	   public static final int Themes_numberProgressBarStyle=0x00000002;
	   /**
	    * Indices 0 to 0x15 (21) into the 22-entry PagerIndicator array. For example,
	    * PagerIndicator_padding_left is 0x0a, so it reads the value for the eleventh id in that
	    * array.
	    */
	   public static final int PagerIndicator_visibility=0x00000000;
	   public static final int PagerIndicator_shape=0x00000001;
	   public static final int PagerIndicator_selected_color=0x00000002;
	   public static final int PagerIndicator_unselected_color=0x00000003;
	   public static final int PagerIndicator_selected_drawable=0x00000004;
	   public static final int PagerIndicator_unselected_drawable=0x00000005;
	   public static final int PagerIndicator_selected_width=0x00000006;
	   public static final int PagerIndicator_selected_height=0x00000007;
	   public static final int PagerIndicator_unselected_width=0x00000008;
	   public static final int PagerIndicator_unselected_height=0x00000009;
	   public static final int PagerIndicator_padding_left=0x0000000a;
	   public static final int PagerIndicator_padding_right=0x0000000b;
	   public static final int PagerIndicator_padding_top=0x0000000c;
	   public static final int PagerIndicator_padding_bottom=0x0000000d;
	   public static final int PagerIndicator_selected_padding_left=0x0000000e;
	   public static final int PagerIndicator_selected_padding_right=0x0000000f;
	   public static final int PagerIndicator_selected_padding_top=0x00000010;
	   public static final int PagerIndicator_selected_padding_bottom=0x00000011;
	   public static final int PagerIndicator_unselected_padding_left=0x00000012;
	   public static final int PagerIndicator_unselected_padding_right=0x00000013;
	   public static final int PagerIndicator_unselected_padding_top=0x00000014;
	   public static final int PagerIndicator_unselected_padding_bottom=0x00000015;
	   /**
	    * Indices 0 to 2 into the three-entry ExpandableLayout array.
	    */
	   public static final int ExpandableLayout_el_headerLayout=0x00000000;
	   public static final int ExpandableLayout_el_contentLayout=0x00000001;
	   public static final int ExpandableLayout_el_duration=0x00000002;
	   /**
	    * Indices 0 to 3 into the four-entry SliderLayout array.
	    */
	   public static final int SliderLayout_indicator_visibility=0x00000000;
	   public static final int SliderLayout_auto_cycle=0x00000001;
	   public static final int SliderLayout_pager_animation=0x00000002;
	   public static final int SliderLayout_pager_animation_span=0x00000003;
	   /**
	    * Indices 0 to 0x18 (24) into the 25-entry StickyListHeadersListView array. The 22 android_
	    * attributes take slots 0 to 21, and the list's own three attributes take the last slots.
	    */
	   public static final int StickyListHeadersListView_android_scrollbarStyle=0x00000000;
	   public static final int StickyListHeadersListView_android_padding=0x00000001;
	   public static final int StickyListHeadersListView_android_paddingLeft=0x00000002;
	   public static final int StickyListHeadersListView_android_paddingTop=0x00000003;
	   public static final int StickyListHeadersListView_android_paddingRight=0x00000004;
	   public static final int StickyListHeadersListView_android_paddingBottom=0x00000005;
	   public static final int StickyListHeadersListView_android_scrollbars=0x00000006;
	   public static final int StickyListHeadersListView_android_fadingEdgeLength=0x00000007;
	   public static final int StickyListHeadersListView_android_clipToPadding=0x00000008;
	   public static final int StickyListHeadersListView_android_listSelector=0x00000009;
	   public static final int StickyListHeadersListView_android_drawSelectorOnTop=0x0000000a;
	   public static final int StickyListHeadersListView_android_stackFromBottom=0x0000000b;
	   public static final int StickyListHeadersListView_android_scrollingCache=0x0000000c;
	   public static final int StickyListHeadersListView_android_transcriptMode=0x0000000d;
	   public static final int StickyListHeadersListView_android_cacheColorHint=0x0000000e;
	   public static final int StickyListHeadersListView_android_divider=0x0000000f;
	   public static final int StickyListHeadersListView_android_dividerHeight=0x00000010;
	   public static final int StickyListHeadersListView_android_choiceMode=0x00000011;
	   public static final int StickyListHeadersListView_android_fastScrollEnabled=0x00000012;
	   public static final int StickyListHeadersListView_android_overScrollMode=0x00000013;
	   public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible=0x00000014;
	   public static final int StickyListHeadersListView_android_requiresFadingEdge=0x00000015;
	   public static final int StickyListHeadersListView_stickyListHeadersListViewStyle=0x00000016;
	   public static final int StickyListHeadersListView_hasStickyHeaders=0x00000017;
	   public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader=0x00000018;
	   /**
	    * Indices 0 to 9 into the ten-entry NumberProgressBar array.
	    */
	   public static final int NumberProgressBar_progress=0x00000000;
	   public static final int NumberProgressBar_max=0x00000001;
	   public static final int NumberProgressBar_progress_unreached_color=0x00000002;
	   public static final int NumberProgressBar_progress_reached_color=0x00000003;
	   public static final int NumberProgressBar_progress_reached_bar_height=0x00000004;
	   public static final int NumberProgressBar_progress_unreached_bar_height=0x00000005;
	   public static final int NumberProgressBar_progress_text_size=0x00000006;
	   public static final int NumberProgressBar_progress_text_color=0x00000007;
	   public static final int NumberProgressBar_progress_text_offset=0x00000008;
	   public static final int NumberProgressBar_progress_text_visibility=0x00000009;
	   /**
	    * Index 0 of the single-entry PtrClassicHeader array.
	    */
	   public static final int PtrClassicHeader_ptr_rotate_ani_time=0x00000000;
	   /**
	    * Indices 0 to 7 into the eight-entry PtrFrameLayout array.
	    */
	   public static final int PtrFrameLayout_ptr_header=0x00000000;
	   public static final int PtrFrameLayout_ptr_content=0x00000001;
	   public static final int PtrFrameLayout_ptr_resistance=0x00000002;
	   public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=0x00000003;
	   public static final int PtrFrameLayout_ptr_duration_to_close=0x00000004;
	   public static final int PtrFrameLayout_ptr_duration_to_close_header=0x00000005;
	   public static final int PtrFrameLayout_ptr_pull_to_fresh=0x00000006;
	   public static final int PtrFrameLayout_ptr_keep_header_when_refresh=0x00000007;
	   /**
	    * The arrays follow in alphabetical order by name, unlike the constants above. A TypedArray
	    * read with ExpandableLayout holds three values, read with
	    * ExpandableLayout_el_headerLayout, _el_contentLayout and _el_duration.
	    */
	   public static final int[] ExpandableLayout=new int[] {
	   0x7f010003, 0x7f010004, 0x7f010005
	   };
	   public static final int[] NumberProgressBar=new int[] {
	   0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
	   0x7f01002c, 0x7f01002d
	   };
	   public static final int[] PagerIndicator=new int[] {
	   0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
	   0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
	   0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
	   };
	   public static final int[] PtrClassicHeader=new int[] {
	   0x7f010036
	   };
	   public static final int[] PtrFrameLayout=new int[] {
	   0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035
	   };
	   public static final int[] SliderLayout=new int[] {
	   0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
	   };
	   /**
	    * Its 25 ids stay in ascending order. Slot 0x16, the 23rd entry, is the one
	    * StickyListHeadersListView_stickyListHeadersListViewStyle reads.
	    */
	   public static final int[] StickyListHeadersListView=new int[] {
	   0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
	   0x010100eb, 0x010100fb, 0x010100fc, 0x010100fd, 0x010100fe, 0x01010100, 0x01010101, 0x01010129,
	   0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335, 0x010103a5, 0x7f010000, 0x7f010001,
	   0x7f010002
	   };
	   public static final int[] Themes=new int[] {
	   0x7f010021, 0x7f010022, 0x7f010023
	   };
	   /**
	    * Single entry, read with swipelistviewstyle_right_width.
	    */
	   public static final int[] swipelistviewstyle=new int[] {
	   0x7f010006
	   };
	
}
