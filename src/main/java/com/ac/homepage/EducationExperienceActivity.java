/*
 * Reuses the training-experience form and submission unchanged, only retitling the screen.
 */
package com.ac.homepage;

import android.os.Bundle;
import android.widget.TextView;

import com.ac.volunteer.R;

/**
 * 填写教育经历：与培训经历同一表单、同一接口
 */
public class EducationExperienceActivity extends TrainingExperienceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first: the title view only exists once the parent's onCreate has set the
		// content view.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_middle)).setText("教育经历");
	}
}
