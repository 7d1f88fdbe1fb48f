/*
 * Checks the browsing screens against the stub server's topics and courses. TopicsActivity routes
 * a topic id to a details screen or the user centre, and the course and topic detail screens show
 * course grids whose items open VideoAuthActivity with the course's data. Each screen is started
 * with the extras the app passes between screens.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

	private static Intent intent(Class<?> type, String ztId, String grade) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("start_activity_zt_id", ztId)
				.putExtra("course_play_grade_id", grade).putExtra("apkType", "xx_tb_rjb");
	}

	private Intent route(String ztId, String kind) throws Exception {
		// TopicsActivity must start one screen, and nextStarted waits for it.
		start(intent(TopicsActivity.class, ztId, null).putExtra("start_activity_zt_string", kind));
		return nextStarted();
	}

	@Test
	public void topicsRouteByTemplate() throws Exception {
		// t100 under kind zt opens course details and passes on the topic id together with the
		// grade g1 from the server.
		Intent next = route("t100", "zt");
		assertEquals(CourseDatails_V2_Activtiy.class.getName(), next.getComponent().getClassName());
		assertEquals("g1", next.getStringExtra("course_play_grade_id"));
		assertEquals("t100", next.getStringExtra("start_activity_zt_id"));
		assertEquals(UserCenterActivity.class.getName(), route("t102", "zt").getComponent().getClassName());
		// Under kind start_activity_zt_string, t101 opens topic details with grade g2.
		next = route("t101", "start_activity_zt_string");
		assertEquals(ZtDatailsActivtiy.class.getName(), next.getComponent().getClassName());
		assertEquals("g2", next.getStringExtra("course_play_grade_id"));

		server.calls.clear();
		// Without a topic id, nothing is requested from the server.
		start(intent(TopicsActivity.class, null, null));
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void topicOfNoKnownPageClosesWithoutStarting() throws Exception {
		// t101 under kind zt maps to no known page, so the activity finishes and starts nothing.
		final TopicsActivity act = start(intent(TopicsActivity.class, "t101", null).putExtra("start_activity_zt_string", "zt"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void courseDetailsTabsAndCourse() throws Exception {
		final CourseDatails_V2_Activtiy act = start(intent(CourseDatails_V2_Activtiy.class, "t103", "g1"));
		final RadioGroup titles = (RadioGroup) act.findViewById(R.id.rg_course_datails_title);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid with id 2458 is found only once the course list has arrived, so its
				// appearance marks the end of loading.
				return act.findViewById(2458) != null;
			}
		});
		assertEquals(2, titles.getChildCount());
		assertEquals("一年级语文", ((RadioButton) titles.getChildAt(0)).getText());
		// The second title is checked, and the grid shows that group's courses, starting with c3.
		assertTrue(((RadioButton) titles.getChildAt(1)).isChecked());
		GridView page = (GridView) act.findViewById(2458);
		assertEquals("c3", ((Course) page.getAdapter().getItem(0)).getId());

		// A null view still fires the item listener for position 0.
		page.performItemClick(null, 0, 0);
		Intent course = nextStarted();
		assertEquals(VideoAuthActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("c3", course.getStringExtra("course_play_video_id"));
		assertEquals("g1", course.getStringExtra("course_play_grade_id"));
		assertEquals("t103", course.getStringExtra("play_video_list_course"));
		// orderFrom names this screen as the source of any later order.
		assertEquals("courseDatailsPage", course.getStringExtra("orderFrom"));
		assertEquals("数一数", ((Course) course.getSerializableExtra("course")).getTitle());
		assertTrue(course.hasExtra("IS_FREE"));
	}

	@Test
	public void noGroupsToastsNoData() throws Exception {
		// t999 has no groups on the stub, so the screen shows the no-data toast instead of tabs.
		start(intent(CourseDatails_V2_Activtiy.class, "t999", "g1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string._data_is_null),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ztDatailsShowsCourses() throws Exception {
		final ZtDatailsActivtiy act = start(intent(ZtDatailsActivtiy.class, "t101", "g2"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(2457) != null;
			}
		});
		GridView page = (GridView) act.findViewById(2457);
		assertEquals(1, page.getAdapter().getCount());
		page.performItemClick(null, 0, 0);
		Intent course = nextStarted();
		assertEquals("c4", course.getStringExtra("course_play_video_id"));
		assertEquals("g2", course.getStringExtra("course_play_grade_id"));
		// The default of true shows that the extra was set to false, not left out.
		assertEquals(false, course.getBooleanExtra("IS_FREE", true));
	}
}
