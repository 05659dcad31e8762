package com.belvefen.bjce.phone.util;

import com.belvefen.bjce.phone.AppTest;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvefen.bjce.phone.model.Model_Exam;
import com.belvefen.bjce.phone.model.Model_Exam_Info;
import com.belvefen.bjce.phone.model.Model_Exam_Question;

@RunWith(RobolectricTestRunner.class)
public class ReflectUtilTest extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void fillsAnExamPaperFromItsJson() throws Exception {
		String json = "{msg:'ok',data:{"
				+ "pageInfo:{pageId:'P7',papeTitle:'Safety',sumScore:'10',"
				+ "itemType:[{itemTypeName:'judge',sumNum:'1',sumScore:'4'}],"
				+ "judgeProblemInfo:[{itemId:'12',itemTitle:'Fire exits stay clear',score:'4',"
				+ "itemOption:[{optionNum:'A',option:'yes'},{optionNum:'B',option:'no'}],"
				+ "studentAnswer:{itemId:'12',resultValue:'true',resultDisplay:'A'}}],"
				+ "selectProblemInfo:[],multipleSelectProblemInfo:[]},"
				+ "examInfo:{examName:'Safety',passScore:'6',examArrangeAnswerTime:600,recordID:'r1'},"
				+ "studentInfo:{score:8,isPassed:'y'}}}";
		Model_Exam<Model_Exam_Info> me = (Model_Exam<Model_Exam_Info>) ReflectUtil.init(new JSONObject(json),
				Model_Exam.class, new Model_Exam_Info(), null);

		assertEquals("ok", me.getMsg());
		Model_Exam_Info info = me.getData();
		assertEquals(8, info.getStudentInfo().getScore());
		assertEquals("y", info.getStudentInfo().getIsPassed());
		assertEquals(600, info.getExamInfo().getExamArrangeAnswerTime());
		assertEquals("P7", info.getPageInfo().getPageId());
		List<Model_Exam_Question> judge = info.getPageInfo().getJudgeProblemInfo();
		assertEquals("4", judge.get(0).getScore());
		assertEquals("no", judge.get(0).getItemOption().get(1).getOption());
		assertEquals("true", judge.get(0).getStudentAnswer().getResultValue());
		assertEquals(0, info.getPageInfo().getSelectProblemInfo().size());
	}
}
