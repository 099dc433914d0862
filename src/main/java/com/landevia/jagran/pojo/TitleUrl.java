/*
 * Plain holder for a name and a set of related strings, with a getter and setter for each of its
 * nine fields and no validation; fields stay null until set. In this document only name and url
 * are filled, by TitleUrlParser from the "cat" and "url_eng" keys of each docs entry.
 */
package com.landevia.jagran.pojo;

public class TitleUrl {
	/**
	 * Fields are package-private, as in AdCodes, so classes in the same package can bypass the
	 * accessors.
	 */
	String name;
	String url,recruitment,syllabus,study_material,qna_faq;
	String model_paper,jobs,tips_strategies;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getRecruitment() {
		return recruitment;
	}
	public void setRecruitment(String recruitment) {
		this.recruitment = recruitment;
	}
	public String getSyllabus() {
		return syllabus;
	}
	public void setSyllabus(String syllabus) {
		this.syllabus = syllabus;
	}
	public String getStudy_material() {
		return study_material;
	}
	public void setStudy_material(String study_material) {
		this.study_material = study_material;
	}
	public String getQna_faq() {
		return qna_faq;
	}
	public void setQna_faq(String qna_faq) {
		this.qna_faq = qna_faq;
	}
	public String getModel_paper() {
		return model_paper;
	}
	public void setModel_paper(String model_paper) {
		this.model_paper = model_paper;
	}
	public String getJobs() {
		return jobs;
	}
	public void setJobs(String jobs) {
		this.jobs = jobs;
	}
	public String getTips_strategies() {
		return tips_strategies;
	}
	public void setTips_strategies(String tips_strategies) {
		this.tips_strategies = tips_strategies;
	}
	
	
	
}
