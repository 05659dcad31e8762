/*
 * Creates and upgrades the app's SQLite database CELA_PHONE.db through OrmLite, at schema version
 * 6. Android calls onCreate when the file is new and onUpgrade when the file holds an older
 * version. onCreate makes one table per persisted class in a fixed sequence, printing a numbered
 * banner before each step. onUpgrade drops four tables, recreates them and adds HomeListItem,
 * whichever versions it is given. In both callbacks a SQLException ends the remaining steps and is
 * only printed, so the callback still returns normally.
 */
package com.belvefen.bjce.phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvefen.bjce.phone.po.Attendance;
import com.belvefen.bjce.phone.po.AttendanceTime;
import com.belvefen.bjce.phone.po.Books;
import com.belvefen.bjce.phone.po.Comments;
import com.belvefen.bjce.phone.po.Course;
import com.belvefen.bjce.phone.po.CourseGBXX;
import com.belvefen.bjce.phone.po.CourseInfo;
import com.belvefen.bjce.phone.po.CourseNEW;
import com.belvefen.bjce.phone.po.CourseSS;
import com.belvefen.bjce.phone.po.CourseTJ;
import com.belvefen.bjce.phone.po.CourseType;
import com.belvefen.bjce.phone.po.CourseZtb;
import com.belvefen.bjce.phone.po.Details;
import com.belvefen.bjce.phone.po.EvaluationJS;
import com.belvefen.bjce.phone.po.EvaluationKJ;
import com.belvefen.bjce.phone.po.ExamPage;
import com.belvefen.bjce.phone.po.ExamQuestion;
import com.belvefen.bjce.phone.po.ExamQuestionNum;
import com.belvefen.bjce.phone.po.ExamQuestionOption;
import com.belvefen.bjce.phone.po.Examination;
import com.belvefen.bjce.phone.po.HomeListItem;
import com.belvefen.bjce.phone.po.ItemOption;
import com.belvefen.bjce.phone.po.NewsZixun;
import com.belvefen.bjce.phone.po.Questions;
import com.belvefen.bjce.phone.po.RecordCourse;
import com.belvefen.bjce.phone.po.RecordDownload;
import com.belvefen.bjce.phone.po.RecordHistory;
import com.belvefen.bjce.phone.po.RecordReturn;
import com.belvefen.bjce.phone.po.Result;
import com.belvefen.bjce.phone.po.Result_Two;
import com.belvefen.bjce.phone.po.SubmitEvaluationJS;
import com.belvefen.bjce.phone.po.SubmitEvaluationKJ;
import com.belvefen.bjce.phone.po.Teacher;
import com.belvefen.bjce.phone.po.ThematicClassBean;
import com.belvefen.bjce.phone.po.UserInfo;
import com.belvefen.bjce.phone.po.WeiKe;
import com.belvefen.bjce.phone.po.YdClass;
import com.belvefen.bjce.phone.po.ZTBLearningClass;
import com.belvefen.bjce.phone.po.ZTBLearningCourse;
import com.belvefen.bjce.phone.po.audioOrpublicClasses;
import com.belvefen.bjce.phone.util.ActivityUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

	// 数据库名称
	private static final String DATABASE_NAME = "CELA_PHONE.db";
	/**
	 * Raising this number makes an existing database run onUpgrade on its next open; since
	 * onUpgrade ignores the version arguments, any bump, say 6 to 7, repeats the same drop and
	 * recreate sequence.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Opens the same file and version as the no-argument constructor, but with the given context.
	 */
	public SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Takes its context from ActivityUtils.getContext(), so that call must return a usable context
	 * before this helper is built.
	 */
	public SQLiteHelperOrm() {
		super(ActivityUtils.getContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * Runs once, when the database file does not yet exist; TableUtils.createTable derives each
	 * CREATE TABLE statement from the persisted class's field annotations, so changing such a
	 * class alters the schema only for new installs or after onUpgrade rebuilds that table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		// A single try covers every step: if one createTable throws, the tables after it are never
		// created, and because the exception is caught here the open still completes as though
		// creation succeeded.
		try {
			System.out
					.println("===========================开始创建数据库表==========================");

			System.out.println("===============================1	建用户表====================");

			// Each println before a createTable only logs progress to standard output and has no
			// effect on the schema.
			TableUtils.createTable(connectionSource, UserInfo.class);

			System.out
					.println("===============================2	建课程类型表=================");

			TableUtils.createTable(connectionSource, CourseType.class);

			System.out
					.println("===============================3	建推荐课程表=================");

			TableUtils.createTable(connectionSource, CourseTJ.class);

			System.out
					.println("===============================4	建最新课程表==============");

			TableUtils.createTable(connectionSource, CourseNEW.class);

			System.out
					.println("===============================5	建课程表==============");

			TableUtils.createTable(connectionSource, Course.class);

			System.out
					.println("===============================6	建评论表=====================");

			TableUtils.createTable(connectionSource, Comments.class);

			System.out
					.println("===============================7	建讲师表=====================");

			TableUtils.createTable(connectionSource, Teacher.class);

			System.out
					.println("===============================8	建课程详情表==================");

			TableUtils.createTable(connectionSource, CourseInfo.class);

			System.out
					.println("===============================9	建考试卷表====================");

			TableUtils.createTable(connectionSource, Examination.class);

			System.out
					.println("===============================10	建考题表=====================");

			TableUtils.createTable(connectionSource, Questions.class);

			System.out
					.println("===============================11	建试题选项表================");

			TableUtils.createTable(connectionSource, ItemOption.class);
			System.out
					.println("===============================12	建干部教育培训动态表================");

			TableUtils.createTable(connectionSource, NewsZixun.class);

			// Banners 13 and 14 are printed with no createTable after them, so the logged step
			// numbers run ahead of the tables actually made; from here on, banner n creates table
			// n minus 2, e.g. banner 15 creates the Result table as the 13th.
			System.out
					.println("===============================13	建在线学时表================");

			System.out
					.println("===============================14	建移动学时表================");

			System.out
					.println("===============================15	建考试成绩表================");

			TableUtils.createTable(connectionSource, Result.class);

			System.out
					.println("===============================16	建课件评价表================");

			TableUtils.createTable(connectionSource, EvaluationKJ.class);

			System.out
					.println("===============================17	建历史记录表价表================");

			TableUtils.createTable(connectionSource, RecordHistory.class);

			System.out
					.println("===============================18	建下载记录表价表================");

			TableUtils.createTable(connectionSource, RecordDownload.class);

			System.out
					.println("===============================19	建提交课件评价记录表================");

			TableUtils.createTable(connectionSource,
					SubmitEvaluationKJ.class);

			System.out
					.println("===============================20	建讲师评价表================");

			TableUtils.createTable(connectionSource, EvaluationJS.class);

			System.out
					.println("===============================21	建提交讲师评价记录表================");

			TableUtils.createTable(connectionSource,
					SubmitEvaluationJS.class);

			System.out
					.println("===============================22	学习时长统计表================");

			TableUtils.createTable(connectionSource, RecordReturn.class);

			System.out
					.println("===============================23	搜索课程表================");

			TableUtils.createTable(connectionSource, CourseSS.class);

			System.out
					.println("===============================24	干部选学课程表================");

			TableUtils.createTable(connectionSource, CourseGBXX.class);

			System.out
					.println("===============================25	电子书表================");

			TableUtils.createTable(connectionSource, Books.class);

			System.out
					.println("===============================26	班级信息================");

			TableUtils.createTable(connectionSource, ThematicClassBean.class);

			System.out
					.println("===============================27	考试二级记录================");

			TableUtils.createTable(connectionSource, Result_Two.class);

			System.out
					.println("===============================28	学习记录================");

			TableUtils.createTable(connectionSource, RecordCourse.class);
			
			System.out
			.println("===============================29	专题班学习记录班级================");

			TableUtils.createTable(connectionSource, ZTBLearningClass.class);
			
			System.out
			.println("===============================30	专题班学习记录课程================");

			TableUtils.createTable(connectionSource, ZTBLearningCourse.class);

			System.out
					.println("===============================31	专题班课程表================");

			TableUtils.createTable(connectionSource, CourseZtb.class);
			
			System.out
			.println("===============================32	图书馆列表================");

			TableUtils.createTable(connectionSource, audioOrpublicClasses.class);
			
			System.out
			.println("===============================33	图书馆分集列表================");

			TableUtils.createTable(connectionSource, Details.class);
			
			System.out
			.println("===============================34	排行榜列表================");

			TableUtils.createTable(connectionSource, HomeListItem.class);
			
			System.out
			.println("===============================35	培训班列表================");

			TableUtils.createTable(connectionSource, Attendance.class);
			
			System.out
			.println("===============================36	培训班出勤记录列表================");

			TableUtils.createTable(connectionSource, AttendanceTime.class);
			
			System.out
			.println("===============================37	考试试卷表================");

			TableUtils.createTable(connectionSource, ExamPage.class);
			
			System.out
			.println("===============================38	试题表================");

			TableUtils.createTable(connectionSource, ExamQuestion.class);
			
			System.out
			.println("===============================39	选项表================");

			TableUtils.createTable(connectionSource, ExamQuestionOption.class);
			
			System.out
			.println("===============================40	试题个数表================");

			TableUtils.createTable(connectionSource, ExamQuestionNum.class);
			
			System.out
			.println("===============================41	微课================");

			TableUtils.createTable(connectionSource, WeiKe.class);
			
			// This last step carries no number; counting it, onCreate makes 40 tables in all.
			System.out
			.println("===============================移动课=====================");

			TableUtils.createTable(connectionSource, YdClass.class);

			System.out
					.println("===============================数据库表创建完成=====================");
		} catch (SQLException e) {
			// Printing the stack trace is the only handling, so nothing above learns that table
			// creation stopped early.
			e.printStackTrace();
		}
	}

	/**
	 * Every row in the four dropped tables is lost on upgrade, while the other tables and their
	 * rows are left as they are; oldVersion and newVersion are not consulted, so every upgrade to
	 * this version runs the same steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

		try {
			System.out
					.println("===============================删除更改的数据库表=====================");
			// The true flag tells dropTable to ignore errors, so a table that is absent, e.g.
			// after an earlier onCreate stopped early, does not abort the upgrade.
			TableUtils.dropTable(connectionSource, Course.class, true);
			TableUtils.dropTable(connectionSource, RecordDownload.class, true);
			TableUtils.dropTable(connectionSource, RecordCourse.class, true);
			TableUtils.dropTable(connectionSource, ZTBLearningCourse.class, true);

			System.out
					.println("===============================创建更改的数据库表=====================");
			// Recreation must follow the drops, because createTable issues a plain CREATE TABLE
			// that throws if the table is still there.
			TableUtils.createTable(connectionSource, Course.class);
			TableUtils.createTable(connectionSource, RecordDownload.class);
			TableUtils.createTable(connectionSource, RecordCourse.class);
			TableUtils.createTable(connectionSource, ZTBLearningCourse.class);
			// HomeListItem is created without a drop first, so on a database that already has that
			// table, createTable throws; as this is the last step, the four rebuilds above have
			// already run and the exception is only printed.
			TableUtils.createTable(connectionSource, HomeListItem.class);
		} catch (SQLException e) {
			// Errors here are only printed, so the upgrade still counts as done and will not rerun
			// until the version rises again.
			e.printStackTrace();
		}
	}
}
