package com.mj.tv.appstore.activity.fragment;

import android.support.v4.app.Fragment;

public class CourseFragment_V2 extends Fragment {
}
