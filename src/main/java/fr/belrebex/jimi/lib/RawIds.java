package fr.belrebex.jimi.lib;

/** Raw resource ids (R.raw). */
public final class RawIds {

	public static final int about = R.raw.about;
	public static final int changelog = R.raw.changelog;
	public static final int demoTab1 = R.raw.demo_tab1;
	public static final int demoTab2 = R.raw.demo_tab2;
	public static final int demoTab3 = R.raw.demo_tab3;
	public static final int demoTab4 = R.raw.demo_tab4;
	public static final int demoTab5 = R.raw.demo_tab5;
	public static final int demoTab6 = R.raw.demo_tab6;
	public static final int demoTab7 = R.raw.demo_tab7;
	public static final int demoTab8 = R.raw.demo_tab8;
	public static final int help = R.raw.help;
}
