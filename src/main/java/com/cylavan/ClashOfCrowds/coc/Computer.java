/*
 * Drives a computer opponent as a state machine, advanced once per calc after Player.calc. In
 * state 0, an enemy front near its own side triggers an immediate response. Otherwise, every nMax
 * ticks, state 0 resamples the enemy mix and chooses a counterattack, a heavy attack or a plain
 * counter unit. States 1 and 2 are attack phases of nMax ticks each, and state 3 waits nMax ticks
 * before returning to 0.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class Computer extends Player {
	
	private int state;
	private int nextId;
	private int ticks;
	
	private int nHeavyCounterAttacks;
	private int nMax;
	private final int[] enemyUnits;
	private int nEnemies;
	private int hBorder, hBorderIncrease, hSize;
	
	public Computer(boolean left, int id, int idColor, double taxes){
		super(left, id, idColor, taxes);
		setNextUnit((int)(Math.random()*3), 0.04);
		nMax=400;
		enemyUnits=new int[3];
		hBorder=180;
		hBorderIncrease=20;
		hSize=40;	
	}
	
	private void setEnemyUnits(){
		nextId=(int)(Math.random()*3);

		enemyUnits[0]=enemyUnits[1]=enemyUnits[2]=0;
		final int counterId=ManagerPlayers.mp.dir[left==false?0:1];
		
		nEnemies=ManagerPlayers.mp.units[counterId].size();
		
		if(!ManagerPlayers.mp.units[counterId].isEmpty()){			
			for(int i=11; i>=0; --i){
				// Samples 12 evenly spaced units from the opposing list and counts their ids,
				// which must be 0 to 2.
				++enemyUnits[(ManagerPlayers.mp.units[counterId].get(nEnemies*i/12).id)];
			}
			
			double d1=0;
			final double d0=Math.random();
			for(int i=0; i<3; ++i){
				d1+=(double)(enemyUnits[i])/12;
				if(d1>d0){
					nextId=i;
					break;
				}
			}
		
			// An id is picked with probability equal to its share, and then the next id is taken
			// cyclically. For example, counts 6,3,3 with d0 0.6 pick 1, so nextId becomes 2.
			++nextId;
			if(nextId>2)
				nextId=0;
		}
	}

	private void setNextUnit(int next, double nextDensity){
		currentDensity=nextDensity;
		currentUnit=next;
		currentUnitCosts=maxUnitCosts;
		currentUnitTime=0;
	}	
	
	private double getNextDensity(){
		return lastIncome/(10500*taxes*3.7);
	}
	
	private void normalDefense(){
		nMax=400;
		
		final double nextDensity=getNextDensity();
		// The unit switches when the density ratio leaves roughly 0.70 to 1.42, the range where
		// |ln r| < 0.35.
		if(nextId!=currentUnit || (territory>500?!(Math.abs(Math.log(nextDensity/currentDensity))<0.35):!(Math.abs(Math.log(nextDensity/currentDensity))<0.35)))
			setNextUnit(nextId, nextDensity);
	}
	
	private boolean heavyAttack(){
		boolean b=false;
		// Each heavy attack raises the money threshold: 180, then 200, 225 and 255. hSize also
		// grows by a tenth each time, until hBorder reaches 1280.
		if(money/100>=hBorder){
			b=true;
	
			setNextUnit(Math.random()>0.5?0:2, 1);
			
			state=1;
			nMax=(int)(hSize/(taxes*2));
			if(hBorder<1280){
				hBorder+=hBorderIncrease;
				hBorderIncrease+=5;
				hSize+=hSize/10;
			}
		}

		return b;
	}
	
	@Override
	public void calc(final Canvas canvas){
		super.calc(canvas);

		++ticks;
		
		if(state==0){
			if((left && ManagerPlayers.mp.xf[ManagerPlayers.mp.dir[1]]<110) || (left==false && ManagerPlayers.mp.xf[ManagerPlayers.mp.dir[0]]>889)){
				state=1;
				ticks=0;
				setEnemyUnits();				
				// If it is rich and faces a large crowd bigger than a quarter of the human's
				// income share, it calls setWheel and waits in state 3.
				if(money>32000*taxes  &&  nEnemies>150  &&  nEnemies/4>ManagerPlayers.mp.getHuman().lastIncome/100){
					super.setWheel();
					normalDefense();
					
					state=3;
				}else{
					setNextUnit(enemyUnits[1]*1.5>enemyUnits[2]+enemyUnits[0]?2:0, 1);
					nMax=(int)(0.55*nEnemies);
					
					if(229.99999999999997*taxes*1.75*nMax>money)
						nMax=(int)(money/(229.99999999999997*taxes*1.75));
				}
			}else{
				if(ticks>=nMax){
					ticks=0;
					setEnemyUnits();				
					if(nHeavyCounterAttacks<0 && money>2.2*ManagerPlayers.mp.getHuman().money+(nEnemies)*160){
						// The countdown must fall below 0 again, which takes five more intervals,
						// before another counterattack.
						nHeavyCounterAttacks=4;
						
						state=1;
						setNextUnit(enemyUnits[1]*1.5>enemyUnits[2]+enemyUnits[0]?2:0, 1);
						nMax=(int)(money/(627*taxes));
					}else{
						--nHeavyCounterAttacks;
						if(heavyAttack()==false){
							normalDefense();
						}
					}
				}
			}
		}else if(state<3){
			if(ticks>=nMax){
				++state;
				ticks=0;
								
				if(state==2)
					setNextUnit(1, 1);
				else{
					setNextUnit(Math.random()>0.5?0:2, getNextDensity());
	
					// Entering state 3 sets the wait from territory: 500 gives 200, and 240 gives
					// 80.
					if(territory>=300)
						nMax=(territory-300)/2+100;
					else
						nMax=territory/3;
				}	
			}			
		}else{
			if(ticks>=nMax){
				state=0;
				ticks=0;
			}
		}
	}
}
