package com.privara.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.dorrolor.observe.DBCategory;
import com.dorrolor.observe.DBService;

/** J01: the splash loads the prefixes and sections into the DB and hands over to the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void splashLoadsSectionsAndOpensMainScreen() throws Exception {
		WelcomeActivity splash = launch(WelcomeActivity.class);
		FlipPageDirActivity_2 main = awaitNext(splash, FlipPageDirActivity_2.class);
		List<DBCategory> sections = DBService.getAllCategories();
		assertEquals("首页", sections.get(0).getSectionName());
		assertEquals(6, sections.size());
		assertTrue(main != null);
	}
}
