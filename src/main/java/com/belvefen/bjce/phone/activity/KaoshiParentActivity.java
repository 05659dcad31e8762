/*
 * Builds an exam paper's question list in code and saves each answer to the database as soon as
 * the student changes it. onCreate records the screen width and height and creates the DbHelper
 * and the answer map, so structView has to run after it. structView looks up the Examination by
 * paperId and splits its comma-separated question-type codes. For each code it adds a header row,
 * then queries every Questions row with that type and adds a title row and an option row per
 * question. Type "3" gets check boxes, and types "2" and "1" get radio groups; each listener
 * writes the chosen answer into the Questions row with the matching itemId.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.comm.Constant;
import com.belvefen.bjce.phone.db.DbHelper;
import com.belvefen.bjce.phone.po.Examination;
import com.belvefen.bjce.phone.po.ItemOption;
import com.belvefen.bjce.phone.po.Questions;
import com.belvefen.bjce.phone.util.StringTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class KaoshiParentActivity extends Activity
{	

	protected JSONArray judgeProblemInfoArray;
	protected JSONArray selectProblemInfoArray;
	protected JSONArray multipleSelectProblemInfoArray;
	protected JSONArray standardResultArray;
	protected JSONArray itemOptionArray;

	protected JSONObject judgeProblemInfoObj;
	protected JSONObject selectProblemInfoObj;
	protected JSONObject multipleSelectProblemInfoObj;
	protected JSONObject obj;
	protected JSONObject dataObj;
	protected JSONObject itemOptionObj;

	protected List<Examination> examinationsList;
	protected Examination examination;
	protected List<Questions> questionsList;
	
	protected Questions questions;
	protected ItemOption itemOption;
	protected List<ItemOption> itemOptionsLsit;
	/**
	 * Maps itemId to the option numbers checked so far for type "3" questions; the check box
	 * listeners read from it and write back to it.
	 */
	protected Map smap;
	protected DbHelper db;
	/**
	 * Set to the index of the type "3" question being built; after structView returns it holds the
	 * last such index.
	 */
	protected int m1;
	/**
	 * Reallocated for each type code with one slot per question of that type; only type "3" slots
	 * are set, to "".
	 */
	protected String[] studentAnswer;

	/**
	 * Screen size in pixels, read in onCreate; structView picks its layout branches from these two
	 * values.
	 */
	private int width;
	private int height;

	//重写onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// "window" is the same key as Context.WINDOW_SERVICE.
		WindowManager windowManager = (WindowManager) getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		db = new DbHelper();
		smap = new HashMap();
	}

	protected void structView(LinearLayout ll_kaoshi_ksj, String paperId)
	{
		// A question-type string such as "1,2,3" splits into "1", "2", "3", and the sections are
		// built in that order.
		Examination bo = (Examination) db.query(Examination.class, "paperId", paperId);
		//获取该套试卷有多少个题型的标号
		String[] types = bo.getQuestionTypes().split(",");

		//二级循环
		for (int i = 0; i < types.length; i++)
		{
			// Header row for one type code, 50 px high, showing the type name from
			// Constant.getTxMap.
			LinearLayout ll = new LinearLayout(this);

			ll.setBackgroundResource(R.drawable.ks_tt_bg);
			ll.setPadding(20, 0, 0, 0);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
			ll.setLayoutParams(params1);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll_kaoshi_ksj.addView(ll);

			final TextView tv1 = new TextView(this);
			tv1.setText(Constant.getTxMap(types[i]));
			tv1.setTextColor(getResources().getColor(R.color.tv_tx));
			tv1.setTextSize(20f);
			tv1.setId(10001 + i);
			ll.addView(tv1);

			//查询具体的题目
			questionsList = db.queryForAll(Questions.class, "questionTypes", types[i]);
			studentAnswer = new String[questionsList.size()];

			// If a type has no questions, only its header row is added.
			if (questionsList != null && questionsList.size() > 0)
			{
				//三级循环
				for (int j = 0; j < questionsList.size(); j++)
				{

					final Questions po = questionsList.get(j);

					final LinearLayout lla = new LinearLayout(this);
					lla.setBackgroundColor(getResources().getColor(R.color.ll_bg_ti));
					lla.setPadding(20, 0, 0, 0);

					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
					lla.setLayoutParams(params2);
					lla.setGravity(Gravity.CENTER_VERTICAL);
					ll_kaoshi_ksj.addView(lla);

					final TextView tv1a = new TextView(this);
					// For j = 0, a title "T" and a score of 5, this shows "1、T\t(5分)".
					tv1a.setText((j + 1) + "、" + po.getItemTitle() + "\t(" + po.getScore() + "分)");
					tv1a.setTextColor(Color.BLACK);
					tv1a.setTextSize(20f);
					tv1a.setId(10001 + i);
					lla.addView(tv1a);

					// Holds the options under the title row; its orientation follows the same
					// screen rules as the option widths below.
					final LinearLayout llb = new LinearLayout(this);
					llb.setBackgroundColor(getResources().getColor(R.color.ll_bg_xx));
					//宽度大于1280时横向排列
					if (width > 1280)
					{
						llb.setOrientation(0);
					}

					//高度为800时改为竖向排列
					else if (height == 800)
					{
						llb.setOrientation(1);
					}

					//其余情况横向排列
					else
					{
						llb.setOrientation(0);
					}

					llb.setPadding(50, 0, 0, 0);
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					llb.setLayoutParams(params3);

					ll_kaoshi_ksj.addView(llb);

					//判断题目类型，生成判断题和选择题
					if ("3".equals(types[i]))
					{
						// Seeds an empty answer so the listener's first get returns "" instead of
						// null before any box is checked.
						smap.put(po.getItemId(), "");
						
						m1 = j;
						
						studentAnswer[m1] = "";

						itemOptionsLsit = db.queryForAll(ItemOption.class, "itemId", po.getItemId());
						if (itemOptionsLsit != null && itemOptionsLsit.size() > 0)
						{
							for (int m = 0; m < itemOptionsLsit.size(); m++)
							{
								ItemOption pv = itemOptionsLsit.get(m);

								final CheckBox checkBox = new CheckBox(this);

								checkBox.setId(3000 + m);
								checkBox.setText((pv.getOption()));

								// The option number in the tag is what gets appended to the
								// answer, not the option text.
								checkBox.setTag(pv.getOptionNum());

								//宽度大于1280时横向排列
								if (width > 1280)
								{
									checkBox.setWidth(600);
									checkBox.setTextSize(15f);
								}

								//高度为800时改为竖向排列
								else if (height == 800)
								{
									LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									checkBox.setLayoutParams(params4);
									checkBox.setTextSize(20f);
								}
								else
								{
									checkBox.setWidth(300);
									checkBox.setTextSize(15f);
								}
								checkBox.setTextColor(Color.BLACK);
								llb.addView(checkBox);

								checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
								{

									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
									{

										// This local shadows the studentAnswer field. With tags
										// "A" and "C", checking C and then A gives "CA";
										// unchecking A removes every "A" and leaves "C".
										String studentAnswer = (String) smap.get(po.getItemId());

										if (isChecked)
										{
											studentAnswer = studentAnswer + buttonView.getTag().toString();
										}
										else
										{
											// replaceAll treats the tag as a regular expression,
											// which matches literally only while tags hold no
											// regex metacharacters.
											studentAnswer = studentAnswer.replaceAll(buttonView.getTag().toString(), "");
										}

										// smap keeps the raw order in which boxes were checked;
										// only the stored copy goes through StringTool.paixu.
										smap.put(po.getItemId(), studentAnswer);
										String sortedAnswer = StringTool.paixu(studentAnswer);
										Map<String, String> map = new HashMap<String, String>();
										map.put("studentAnswer", sortedAnswer);
										// Updates only the studentAnswer column of rows whose
										// itemId matches, so each change overwrites the earlier
										// stored value.
										db.update(Questions.class, (HashMap) map, "itemId", po.getItemId());
									}
								});
							}
						}

					}

					//选择题A\B\C\D
					if ("2".equals(types[i]))
					{
						final RadioGroup rg2 = new RadioGroup(this);
						rg2.setBackgroundColor(getResources().getColor(R.color.ll_bg_xx));
						// Group ids are 20000 + j, so each group's id depends on the question's
						// position within its type.
						rg2.setId(20000 + j);

						//宽度大于1280时横向排列
						if (width > 1280)
						{
							rg2.setOrientation(0);
						}

						//高度为800时改为竖向排列
						else if (height == 800)
						{
							rg2.setOrientation(1);
						}

						//其余情况横向排列
						else
						{
							rg2.setOrientation(0);
						}

						rg2.setPadding(50, 0, 0, 0);
						LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						rg2.setLayoutParams(params4);
						llb.addView(rg2);

						itemOptionsLsit = db.queryForAll(ItemOption.class, "itemId", po.getItemId());
						if (itemOptionsLsit != null && itemOptionsLsit.size() > 0)
						{
							for (int m = 0; m < itemOptionsLsit.size(); m++)
							{

								ItemOption pv = itemOptionsLsit.get(m);

								RadioButton radio = new RadioButton(this);
								radio.setId(2000 + m);
								radio.setText(pv.getOption());
								radio.setTag(pv.getOptionNum());
								//宽度大于1280时横向排列
								if (width > 1280)
								{
									radio.setWidth(600);
									radio.setTextSize(15f);
								}

								//高度为800时改为竖向排列
								else if (height == 800)
								{
									LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									radio.setLayoutParams(params5);
									radio.setTextSize(20f);
								}
								else
								{
									radio.setWidth(300);
									radio.setTextSize(15f);
								}
								radio.setTextColor(Color.BLACK);
								rg2.addView(radio);
							}

							// For type "2" the listener is attached only when options were found.
							rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
							{

								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId)
								{
									// checkedId is one of the 2000 + m button ids; the lookup is
									// scoped to this group, so the same ids in other groups do not
									// clash.
									RadioButton radio = (RadioButton) group.findViewById(checkedId);
									Map<String, String> panduanMap = new HashMap<String, String>();
									// A single option number replaces the stored answer; no
									// history is kept.
									panduanMap.put("studentAnswer", radio.getTag().toString());
									db.update(Questions.class, (HashMap) panduanMap, "itemId", po.getItemId());

								}
							});
						}

					}

					//判断题对\错
					if ("1".equals(types[i]))
					{
						final RadioGroup rg1 = new RadioGroup(this);
						rg1.setBackgroundColor(getResources().getColor(R.color.ll_bg_xx));
						rg1.setId(10000 + j);

						// True/false options always lie horizontally, whatever the screen size.
						rg1.setOrientation(0);

						rg1.setPadding(50, 0, 0, 0);
						LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						rg1.setLayoutParams(params4);
						llb.addView(rg1);

						itemOptionsLsit = db.queryForAll(ItemOption.class, "itemId", po.getItemId());
						if (itemOptionsLsit != null && itemOptionsLsit.size() > 0)
						{
							for (int m = 0; m < itemOptionsLsit.size(); m++)
							{

								ItemOption pv = itemOptionsLsit.get(m);

								RadioButton radio = new RadioButton(this);

								radio.setId(1000 + m);

								radio.setText(pv.getOption());
								radio.setTag(pv.getOptionNum());

								if (width > 1280)
								{
									radio.setWidth(600);
									radio.setTextSize(15f);
								}

								else if (height == 800)
								{
									// At a height of 800 these buttons get a fixed 500 px width
									// instead of the full-width params used for types "2" and "3".
									radio.setWidth(500);
									radio.setTextSize(20f);
								}

								else
								{
									radio.setWidth(300);
									radio.setTextSize(15f);
								}
								radio.setTextColor(Color.BLACK);
								rg1.addView(radio);
							}
						}
						// Unlike type "2", this listener is set even when the question has no
						// options.
						rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
						{

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId)
							{
								RadioButton radio = (RadioButton) group.findViewById(checkedId);
								Map<String, String> panduanMap = new HashMap<String, String>();
								panduanMap.put("studentAnswer", radio.getTag().toString());
								db.update(Questions.class, (HashMap) panduanMap, "itemId", po.getItemId());
							}
						});

					}
				}
			}

		}

	}

}
