/*
 * Builds a grid of one group's courses from the fragment's arguments and, on a click, hands the
 * chosen course and its context to VideoAuthActivity. onCreateView stores the Ztgroup and grade id
 * in fields before anything else, because the click listener reads them later. The adapter and the
 * listener index the same getCourses() list, so a grid position maps straight to a course.
 */
package com.mj.tv.appstore.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.Ztgroup;

/**
 * One group's courses; a course opens the video check.
 */
public class CourseFragment_V2 extends Fragment {
	private Ztgroup ztgroup;
	private String gradeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold "ztgroup" and "gradeId" before the view is built; a fragment
		// with no arguments throws here, and a missing "position" reads as 0.
		ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
		gradeId = getArguments().getString("gradeId");
		GridView gvCourse = (GridView) inflater.inflate(R.layout.fragment_course_v2, container, false);
		// the course details screen sends focus down from its titles to this id
		gvCourse.setId(2457 + getArguments().getInt("position"));
		// The adapter keeps this list by reference, so adapter rows and the positions read in
		// onItemClick refer to the same courses.
		gvCourse.setAdapter(new CourseAdapter(getActivity(), ztgroup.getCourses()));
		gvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the grid that this list backs, so it always falls inside
				// the list.
				Course course = ztgroup.getCourses().get(position);
				Intent intent = new Intent(getActivity(), VideoAuthActivity.class);
				intent.putExtra("course_play_video_id", course.getId());
				intent.putExtra("course_play_grade_id", gradeId);
				// The group's zhztinfoid goes out as the play list, and orderFrom marks the page
				// the order starts from.
				intent.putExtra("play_video_list_course", ztgroup.getZhztinfoid());
				intent.putExtra("orderFrom", "courseDatailsPage");
				intent.putExtra("course", course);
				intent.putExtra("IS_FREE", course.isFree());
				startActivity(intent);
			}
		});
		return gvCourse;
	}
}
